// Stand-in for the AXEmojiView library (not available here): the emoji provider with its eight
// categories, and the shared recent and variant stores.
package com.aghajari.emojiview;

import android.content.Context;
import android.content.SharedPreferences;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.emoji.EmojiCategory;
import com.aghajari.emojiview.shared.RecentEmoji;
import com.aghajari.emojiview.shared.VariantEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Categories, in order: people, nature, food, activity, travel, objects, symbols, flags. Emoji that
 * Unicode allows skin tones for carry the five Fitzpatrick variants (U+1F3FB to U+1F3FF).
 */
public class AXEmojiManager {
    private static final String PREFERENCES_NAME = "axemojiview";
    private static final String[] SKIN_TONES = {
            "\uD83C\uDFFB", "\uD83C\uDFFC", "\uD83C\uDFFD", "\uD83C\uDFFE", "\uD83C\uDFFF"
    };
    private static final String VARIATION_SELECTOR = "\uFE0F";
    private static final int REGIONAL_INDICATOR_A = 0x1F1E6;

    private static AXEmojiManager instance;
    private static RecentEmoji recentEmoji;
    private static VariantEmoji variantEmoji;
    private static final AXEmojiTheme EMOJI_VIEW_THEME = new AXEmojiTheme();

    private final EmojiCategory[] categories;
    /**
     * Every emoji and variant by its unicode, to read the stored recent and variant lists back.
     */
    private final Map<String, Emoji> emojiByUnicode = new HashMap<>();

    private AXEmojiManager() {
        categories = new EmojiCategory[] {
                new EmojiCategory(people()),
                new EmojiCategory(nature()),
                new EmojiCategory(food()),
                new EmojiCategory(activity()),
                new EmojiCategory(travel()),
                new EmojiCategory(objects()),
                new EmojiCategory(symbols()),
                new EmojiCategory(flags())
        };
        for (EmojiCategory category : categories) {
            for (Emoji emoji : category.getEmojis()) {
                emojiByUnicode.put(emoji.getUnicode(), emoji);
                for (Emoji variant : emoji.getVariants()) {
                    emojiByUnicode.put(variant.getUnicode(), variant);
                }
            }
        }
    }

    public static synchronized AXEmojiManager getInstance() {
        if (instance == null) instance = new AXEmojiManager();
        return instance;
    }

    public EmojiCategory[] getCategories() {
        return categories;
    }

    public static synchronized RecentEmoji getRecentEmoji() {
        if (recentEmoji == null) {
            recentEmoji = new RecentEmoji(preferences(), getInstance().emojiByUnicode);
        }
        return recentEmoji;
    }

    public static synchronized VariantEmoji getVariantEmoji() {
        if (variantEmoji == null) {
            variantEmoji = new VariantEmoji(preferences(), getInstance().emojiByUnicode);
        }
        return variantEmoji;
    }

    /**
     * Cells of the recent list open the variant popup on long press too.
     */
    public static boolean isRecentVariantEnabled() {
        return true;
    }

    public static AXEmojiTheme getEmojiViewTheme() {
        return EMOJI_VIEW_THEME;
    }

    private static Context appContext;

    /** Called once by the application, so the recent and variant emoji are kept in its preferences. */
    public static void install(Context context) {
        appContext = context.getApplicationContext();
        recentEmoji = null;
        variantEmoji = null;
    }

    private static SharedPreferences preferences() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds the space-separated emoji as they are.
     */
    private static void addPlain(List<Emoji> emojis, String unicodes) {
        for (String unicode : unicodes.split(" ")) {
            emojis.add(new Emoji(unicode));
        }
    }

    /**
     * Adds the space-separated emoji, each with its five skin-tone variants.
     */
    private static void addWithSkinTones(List<Emoji> emojis, String unicodes) {
        for (String unicode : unicodes.split(" ")) {
            Emoji[] variants = new Emoji[SKIN_TONES.length];
            for (int i = 0; i < SKIN_TONES.length; i++) {
                variants[i] = new Emoji(withSkinTone(unicode, SKIN_TONES[i]));
            }
            emojis.add(new Emoji(unicode, variants));
        }
    }

    /**
     * Adds one flag per space-separated two-letter region code.
     */
    private static void addFlags(List<Emoji> emojis, String regionCodes) {
        for (String code : regionCodes.split(" ")) {
            StringBuilder flag = new StringBuilder();
            flag.appendCodePoint(REGIONAL_INDICATOR_A + code.charAt(0) - 'A');
            flag.appendCodePoint(REGIONAL_INDICATOR_A + code.charAt(1) - 'A');
            emojis.add(new Emoji(flag.toString()));
        }
    }

    /**
     * The tone follows the first code point, replacing the variation selector after it, so a
     * sequence keeps its other parts: U+1F575 FE0F 200D 2640 FE0F becomes U+1F575 tone 200D 2640
     * FE0F.
     */
    private static String withSkinTone(String unicode, String tone) {
        int firstEnd = Character.charCount(unicode.codePointAt(0));
        String rest = unicode.substring(firstEnd);
        if (rest.startsWith(VARIATION_SELECTOR)) rest = rest.substring(VARIATION_SELECTOR.length());
        return unicode.substring(0, firstEnd) + tone + rest;
    }

    private static Emoji[] people() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "😀 😃 😄 😁 😅 😂 🙂 🙃 😉 😊 😇 🥰 😍 🤩 😘 ☺️ " +
                "😋 😜 🤪 😝 🤗 🤔 😐 😶 🙄 😬 😔 😴 😷 🤢 🤧 😵 " +
                "🥳 😎 🤓 ☹️ 😮 😲 😳 🥺 😨 😰 😢 😭 😱 😞 😩 😤 " +
                "😡 😠 😈 💀 💩 🤡 👻 👽 🤖 😺 😹 😻 🙈 🙊");
        addWithSkinTones(emojis,
                "👋 🤚 🖐️ ✋ 🖖 👌 🤏 ✌️ 🤞 🤟 🤘 🤙 👈 👉 👆 🖕 " +
                "👇 ☝️ 👍 👎 ✊ 👊 🤛 🤜 👏 🙌 👐 🤲 🙏 ✍️ 💅 🤳 " +
                "💪 🦵 👂 👃");
        addPlain(emojis,
                "🧠 👀 👅");
        addWithSkinTones(emojis,
                "👶 🧒 👦 👧 🧑 👱 👨 🧔 👩 👴 👵 🙅 🙆 💁 🙋 🧏 " +
                "🙇 🤦 🤷 👮 🕵️ 👷 👸 👳 🧕 🤵 👰 👼 🎅 🤶 🦸 🧙 " +
                "💆 💇 🚶 🏃 💃 🕺 🛀 👩‍🍳 👨‍🍳 👩‍💻 👨‍💻 👩‍🚀 👨‍🚀");
        addPlain(emojis,
                "👥 👣");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] nature() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 " +
                "🐧 🐦 🐤 🐣 🐥 🦆 🦅 🦉 🦇 🐺 🐗 🐴 🦄 🐝 🐛 🦋 " +
                "🐌 🐞 🐜 🕷️ 🕸️ 🦂 🐢 🐍 🦎 🦖 🦕 🐙 🦑 🦐 🦀 🐡 " +
                "🐠 🐟 🐬 🐳 🐋 🦈 🐊 🐅 🐆 🦓 🦍 🐘 🦛 🦏 🐪 🐫 " +
                "🦒 🦘 🐄 🐎 🐖 🐑 🐐 🦌 🐕 🐩 🐈 🐓 🦃 🦚 🦜 🦢 " +
                "🦩 🕊️ 🐇 🦦 🐁 🐿️ 🦔 🐾 🐉 🌵 🎄 🌲 🌳 🌴 🌱 🌿 " +
                "☘️ 🍀 🍃 🍂 🍁 🍄 🐚 🌾 💐 🌷 🌹 🥀 🌺 🌸 🌼 🌻 " +
                "🌞 🌝 🌛 🌜 🌚 🌕 🌑 🌙 🌍 💫 ⭐ 🌟 ✨ ⚡ ☄️ 💥 " +
                "🔥 🌪️ 🌈 ☀️ 🌤️ ⛅ ☁️ 🌧️ ⛈️ 🌨️ ❄️ ☃️ ⛄ 🌬️ 💨 💧 " +
                "💦 ☔ ☂️ 🌊 🌫️");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] food() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍈 🍒 🍑 🥭 🍍 🥥 🥝 " +
                "🍅 🍆 🥑 🥦 🥬 🥒 🌶️ 🌽 🥕 🧄 🧅 🥔 🍠 🥐 🥯 🍞 " +
                "🥖 🥨 🧀 🥚 🍳 🧈 🥞 🧇 🥓 🥩 🍗 🍖 🌭 🍔 🍟 🍕 " +
                "🥪 🥙 🧆 🌮 🌯 🥗 🥘 🥫 🍝 🍜 🍲 🍛 🍣 🍱 🥟 🦪 " +
                "🍤 🍙 🍚 🍘 🍥 🥠 🥮 🍢 🍡 🍧 🍨 🍦 🥧 🧁 🍰 🎂 " +
                "🍮 🍭 🍬 🍫 🍿 🍩 🍪 🌰 🥜 🍯 🥛 🍼 ☕ 🍵 🧃 🥤 " +
                "🍶 🍺 🍻 🥂 🍷 🥃 🍸 🍹 🧉 🍾 🧊 🥄 🍴 🍽️ 🥣 🥡 " +
                "🥢 🧂");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] activity() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "⚽ 🏀 🏈 ⚾ 🥎 🎾 🏐 🏉 🥏 🎱 🪀 🏓 🏸 🏒 🏑 🥍 " +
                "🏏 🥅 ⛳ 🪁 🏹 🎣 🤿 🥊 🥋 🎽 🛹 🛷 ⛸️ 🥌 🎿 ⛷️ " +
                "🤼 🤺");
        addWithSkinTones(emojis,
                "🏂 🏋️ 🤸 ⛹️ 🤾 🏌️ 🏇 🧘 🏄 🏊 🤽 🚣 🧗 🚵 🚴 🤹");
        addPlain(emojis,
                "🏆 🥇 🥈 🥉 🏅 🎖️ 🏵️ 🎗️ 🎫 🎟️ 🎪 🎭 🩰 🎨 🎬 🎤 " +
                "🎧 🎼 🎹 🥁 🎷 🎺 🎸 🪕 🎻 🎲 ♟️ 🎯 🎳 🎮 🎰 🧩");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] travel() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "🚗 🚕 🚙 🚌 🚎 🏎️ 🚓 🚑 🚒 🚐 🚚 🚛 🚜 🛴 🚲 🛵 " +
                "🏍️ 🛺 🚨 🚔 🚍 🚘 🚖 🚡 🚠 🚟 🚃 🚋 🚞 🚝 🚄 🚅 " +
                "🚈 🚂 🚆 🚇 🚊 🚉 ✈️ 🛫 🛬 🛩️ 💺 🛰️ 🚀 🛸 🚁 🛶 " +
                "⛵ 🚤 🛥️ 🛳️ ⛴️ 🚢 ⚓ ⛽ 🚧 🚦 🚥 🚏 🗺️ 🗿 🗽 🗼 " +
                "🏰 🏯 🏟️ 🎡 🎢 🎠 ⛲ ⛱️ 🏖️ 🏝️ 🏜️ 🌋 ⛰️ 🏔️ 🗻 🏕️ " +
                "⛺ 🏠 🏡 🏘️ 🏚️ 🏗️ 🏭 🏢 🏬 🏣 🏤 🏥 🏦 🏨 🏪 🏫 " +
                "🏩 💒 🏛️ ⛪ 🕌 🕍 🛕 🕋 ⛩️ 🛤️ 🛣️ 🗾 🎑 🏞️ 🌅 🌄 " +
                "🌠 🎇 🎆 🌇 🌆 🏙️ 🌃 🌌 🌉 🌁");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] objects() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "⌚ 📱 💻 ⌨️ 🖥️ 💾 💿 📷 📸 🎥 📞 ☎️ 📺 📻 🧭 ⏱️ " +
                "⏰ ⏳ 📡 🔋 🔌 💡 🔦 🕯️ 💸 💵 💰 💳 💎 ⚖️ 🔧 🔨 " +
                "⚙️ 🧲 💣 🔪 ⚔️ 🛡️ 🔮 🧿 💈 🔭 🔬 💊 💉 🩸 🧬 🧪 " +
                "🌡️ 🧹 🧺 🧻 🚽 🚿 🛁 🧼 🧽 🔑 🚪 🪑 🛋️ 🛏️ 🧸 🖼️ " +
                "🛍️ 🛒 🎁 🎈 🎀 🎊 🎉 🏮 ✉️ 📩 📧 💌 📦 🏷️ 📫 📮 " +
                "📜 📄 🧾 📊 📈 📉 🗓️ 📅 🗑️ 📋 📁 📂 🗂️ 📰 📓 📕 " +
                "📗 📘 📙 📚 📖 🔖 🧷 🔗 📎 📐 📏 🧮 📌 📍 ✂️ 🖊️ " +
                "✒️ 🖌️ 🖍️ 📝 ✏️ 🔍 🔎 🔒 🔓 👓 🕶️ 🥽 👔 👕 👖 🧣 " +
                "🧤 🧥 🧦 👗 👘 👙 👛 👜 🎒 👞 👟 👠 👡 👢 👑 👒 " +
                "🎩 🎓 🧢 💄 💍 💼");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] symbols() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "❤️ 🧡 💛 💚 💙 💜 🖤 🤍 🤎 💔 ❣️ 💕 💞 💓 💗 💖 " +
                "💘 💝 💟 ☪️ ✡️ ☯️ ♈ ♉ ♊ ♋ ♌ ♍ ♎ ♏ ♐ ♑ " +
                "♒ ♓ 🅰️ 🅱️ 🆘 ❌ ⭕ 🛑 ⛔ 🚫 💯 💢 ♨️ 🔞 🚭 ❗ " +
                "❓ ‼️ ⁉️ ⚠️ ♻️ ✅ ❎ 🌐 🌀 💤 ♿ 🅿️ 🚹 🚺 🚻 📶 " +
                "ℹ️ 🆗 🆕 🆓 0️⃣ 1️⃣ 2️⃣ 3️⃣ 4️⃣ 5️⃣ 6️⃣ 7️⃣ 8️⃣ 9️⃣ 🔟 🔢 " +
                "#️⃣ *️⃣ ▶️ ⏩ ⏪ ◀️ 🔼 🔽 ➡️ ⬅️ ⬆️ ⬇️ 🔀 🔁 🔄 🎵 " +
                "🎶 ➕ ➖ ➗ ✖️ 💲 ™️ ©️ ®️ ✔️ ☑️ 🔘 🔴 🟠 🟡 🟢 " +
                "🔵 🟣 ⚫ ⚪ 🟤 🔺 🔻 🔸 🔹 🔶 🔷 🟥 🟧 🟨 🟩 🟦 " +
                "🟪 ⬛ ⬜ 🟫 🔈 🔇 🔉 🔊 🔔 🔕 📣 📢 💬 💭 🗯️ ♠️ " +
                "♣️ ♥️ ♦️ 🃏 🀄");
        return emojis.toArray(new Emoji[0]);
    }

    private static Emoji[] flags() {
        List<Emoji> emojis = new ArrayList<>();
        addPlain(emojis,
                "🏁 🚩 🎌 🏴 🏳️ 🏳️‍🌈 🏴‍☠️");
        addFlags(emojis,
                "UN EU AE AF AL AM AO AR AT AU AZ BA BD BE BG BH " +
                "BO BR BS CA CD CH CI CL CN CO CR CU CY CZ DE DK " +
                "DO DZ EC EE EG ES ET FI FJ FR GB GE GH GR GT HN " +
                "HR HT HU ID IE IN IQ IR IS IT JM JO JP KE KH KP " +
                "KR KW KZ LA LB LK LT LU LV LY MA MM MT MX MY NG " +
                "NL NO NP NZ OM PA PE PH PK PL PS PT PY QA RO RS " +
                "RU SA SD SE SG SI SK SO SV SY TH TN TR TW TZ UA " +
                "US UY UZ VE VN YE ZA");
        return emojis.toArray(new Emoji[0]);
    }
}
