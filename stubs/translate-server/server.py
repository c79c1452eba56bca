#!/usr/bin/env python3
"""Local stand-in for the translation service that util/translate_api calls (the real one can't be
had here). Standard library only; not part of the app's build.

Start:   python3 stubs/translate-server/server.py [port]      (port 0 or none: a free port)
It prints its address on the first line of stdout, e.g. http://127.0.0.1:8765/translate_a/single;
point the app at it with the system property translate.api.url set to that address.

Request: GET /translate_a/single?client=gtx&sl=<src>&tl=<dst>&dt=t&q=<text>
Reply:   200, JSON [[["<translated>","<original>",null,null,1], ...], null, "<src>"]  (one segment
         per sentence); 400 without q. Only en<->ar is translated, word by word, from words.tsv
         beside this file (English<TAB>Arabic); words it lacks and other language pairs pass through.
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PATH = "/translate_a/single"
EN_AR, AR_EN = {}, {}
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "words.tsv"), encoding="utf-8") as f:
    for line in f:
        if "\t" in line and not line.startswith("#"):
            en, ar = line.rstrip("\n").split("\t", 1)
            EN_AR.setdefault(en.lower(), ar)
            AR_EN.setdefault(ar, en)


def translate(text, sl, tl):
    table = EN_AR if (sl, tl) == ("en", "ar") else AR_EN if (sl, tl) == ("ar", "en") else {}

    def word(m):
        w = m.group(0)
        out = table.get(w.lower(), w)
        return out.capitalize() if w[:1].isupper() and out.isascii() else out

    return re.sub(r"\w+", word, text)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        args = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if url.path != PATH or "q" not in args:
            self.send_error(404 if url.path != PATH else 400)
            return
        sl, tl = args.get("sl", "auto"), args.get("tl", "en")
        segments = [[translate(s, sl, tl), s, None, None, 1]
                    for s in re.findall(r"[^.!?\u061f\n]*[.!?\u061f\n]*\s*", args["q"]) if s]
        body = json.dumps([segments, None, sl]).encode("ascii")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("http://127.0.0.1:%d%s" % (server.server_address[1], PATH), flush=True)
    server.serve_forever()
