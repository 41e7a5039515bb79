#!/usr/bin/env python3
"""Stand-in for the caption app's API server (the host behind Consts.URL.BASE_URL).

Written from the app's own requests (every UtilsRetro.postRequest caller in src/main/java) and from
the parsers that read the answers; it is not the real service. It answers
POST /api/applications/<endpoint> with a JSON body, working on data.json kept in memory (likes and
new captions last until the process ends), and serves small generated PNG placeholders under
/images/ plus a privacy-policy page. Python 3.11 standard library only.

Start:   python3 stubs/server/server.py PORT      (PORT 0 picks a free port)
It prints "listening on PORT" on stdout once it accepts connections.
Options: --token T (or env API_TOKEN): the token a request body must carry (default below;
"*" accepts any non-empty token); --data FILE: another data file; --verbose: log requests.
"""
import argparse
import json
import os
import random
import re
import struct
import sys
import threading
import zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
DEFAULT_TOKEN = "captions-stand-in-token"
FMT = "%Y-%m-%d %H:%M:%S"
PREFIX = "/api/applications/"
SEARCH = "search/tags/name/"
SUB_RELS = ("newsubcategories", "subcategories")
CAT_RELS = ("newcategories", "categories")


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def now():
    return datetime.now(timezone.utc).replace(tzinfo=None, microsecond=0)


def png(name, size=48):
    """A small solid-colour PNG whose colour comes from the file name."""
    h = zlib.crc32(name.encode())
    rgb = bytes(96 + (h >> s & 0x9f) for s in (0, 8, 16))
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def as_int(value, what):
    try:
        return int(float(str(value)))
    except ValueError:
        raise ApiError(422, "%s must be a number" % what)


def relations(value):
    """`with` / `with_child` name relations joined by '-' (or ','), e.g. "newcategories-tags"."""
    if isinstance(value, list):
        return [str(v) for v in value]
    return [r for r in re.split(r"[-,]", str(value or "")) if r]


def conditions(value):
    """`where`-style filters: a JSON array (the app sends it as a JSON string) of
    {"key", "condition", "value"}; value may be a list (any of) or a single value."""
    if value in (None, ""):
        return []
    if isinstance(value, str):
        try:
            value = json.loads(value)
        except ValueError:
            raise ApiError(422, "where is not valid JSON")
    if isinstance(value, dict):
        value = [value]
    if not isinstance(value, list) or not all(isinstance(w, dict) and "key" in w for w in value):
        raise ApiError(422, "where must be a list of {key, condition, value}")
    return value


def matches(field, condition, wanted):
    have = [str(v) for v in (field if isinstance(field, (list, tuple, set)) else [field])]
    want = [str(v) for v in (wanted if isinstance(wanted, list) else [wanted])]
    cond = str(condition or "=").lower()
    if cond in ("=", "==", "in"):
        return any(v in want for v in have)
    if cond in ("!=", "<>", "not in"):
        return not any(v in want for v in have)
    if cond == "like":
        return any(w.strip("%").lower() in v.lower() for v in have for w in want)
    if cond in (">", "<", ">=", "<=") and want:
        try:
            pairs = [(float(v), float(want[0])) for v in have]
        except ValueError:
            pairs = [(v, want[0]) for v in have]
        test = {">": lambda a, b: a > b, "<": lambda a, b: a < b,
                ">=": lambda a, b: a >= b, "<=": lambda a, b: a <= b}[cond]
        return any(test(a, b) for a, b in pairs)
    raise ApiError(422, "unknown condition %s" % condition)


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            d = json.load(f)
        self.lock = threading.Lock()
        loaded = now()
        stamp = loaded.strftime(FMT)
        by_id = lambda rows: {r["id"]: r for r in rows}
        self.langs, self.cats = by_id(d["languages"]), by_id(d["categories"])
        self.subs, self.tags = by_id(d["subcategories"]), by_id(d["tags"])
        self.captions = by_id(d["captions"])
        for c in self.captions.values():
            # Dates are relative to the start: age_days back, spread over the day by id.
            c["created"] = loaded - timedelta(days=c.pop("age_days", 0), minutes=c["id"] * 37 % 600)
        for part in d["config"].values():
            if isinstance(part, dict):
                part.setdefault("created_at", stamp)
                part.setdefault("updated_at", stamp)
        self.config, self.update = d["config"], d["update"]
        names = {r.get("image") for t in (self.cats, self.subs, self.captions) for r in t.values()}
        names |= set(re.findall(r"[\w.-]+\.png", json.dumps([self.config, self.update])))
        self.images = {n: png(n) for n in names if n}

    # ---- objects as the app's parsers read them ----
    @staticmethod
    def image(name, base):
        return {"folder_path": base, "name": name, "mimetype": "image/png"} if name else None

    def cat_obj(self, c, base):
        o = {k: c.get(k) for k in ("id", "name", "sort", "status")}
        o.update(image=self.image(c.get("image"), base), folder_path=base)
        return o

    def sub_obj(self, s, base):
        o = {k: s.get(k) for k in ("id", "category_id", "name", "sort", "featured", "status")}
        o.update(image=self.image(s.get("image"), base), folder_path=base)
        return o

    def cat_ids(self, caption):
        return sorted({self.subs[s]["category_id"] for s in caption["subcategories"] if s in self.subs})

    def cap_obj(self, c, base, rels):
        o = {"id": c["id"], "caption_text": c["text"], "likes": c["likes"], "language_id": c["language_id"],
             "featured": c["featured"], "status": c["status"], "created_at": c["created"].strftime(FMT),
             "updated_at": c["created"].strftime(FMT), "caption_image": self.image(c.get("image"), base)}
        for r in rels:
            if r in SUB_RELS:
                o[r] = [self.sub_obj(self.subs[i], base) for i in c["subcategories"] if i in self.subs]
            elif r in CAT_RELS:
                o[r] = [self.cat_obj(self.cats[i], base) for i in self.cat_ids(c)]
            elif r == "tags":
                o[r] = [dict(self.tags[i]) for i in c["tags"] if i in self.tags]
            elif r in ("language", "languages"):
                o[r] = dict(self.langs[c["language_id"]]) if c["language_id"] in self.langs else None
        return o

    def cap_field(self, c, key):
        if key in CAT_RELS or key == "category_id":
            return self.cat_ids(c)
        if key in SUB_RELS or key == "subcategory_id":
            return c["subcategories"]
        return {"caption_text": c["text"], "created_at": c["created"].strftime(FMT)}.get(key, c.get(key))

    # ---- the query keys every list endpoint understands ----
    def query(self, items, body, field, default_order):
        for w in conditions(body.get("where")):
            items = [i for i in items if matches(field(i, w["key"]), w.get("condition"), w.get("value"))]
        if body.get("filter") == "featured":
            items = [i for i in items if str(i.get("featured")) == "1"]
        if body.get("day") not in (None, ""):
            since = now() - timedelta(days=float(as_int(body["day"], "day")))
            items = [i for i in items if "created" not in i or i["created"] >= since]
        order = str(body.get("order_by") or default_order)
        items = sorted(items, key=lambda i: i["id"])
        if order == "random":
            random.shuffle(items)
        else:
            desc = order in ("created_at", "likes")
            direction = str(body.get("order") or body.get("direction") or "").lower()
            if direction in ("asc", "desc"):
                desc = direction == "desc"
            name = "created" if order == "created_at" else order
            have = [i for i in items if i.get(name) is not None]  # items without the field go last
            items = sorted(have, key=lambda i: i[name], reverse=desc) + [i for i in items if i.get(name) is None]
        count = len(items)
        limit, page = as_int(body.get("limit") or 0, "limit"), max(1, as_int(body.get("page") or 1, "page"))
        if limit > 0:
            items = items[(page - 1) * limit:page * limit]
        return count, items

    @staticmethod
    def listing(count, rows):
        if count == 0:
            raise ApiError(404, "no data found")
        return {"status": True, "message": "success", "count": count, "data": rows}

    def caption_list(self, items, body, base):
        count, rows = self.query(items, body, self.cap_field, "created_at")
        rels = relations(body.get("with"))
        return self.listing(count, [self.cap_obj(c, base, rels) for c in rows])

    def simple_list(self, table, body):
        count, rows = self.query(list(table.values()), body, lambda i, k: i.get(k), "sort")
        return self.listing(count, [dict(r) for r in rows])

    def with_content(self, body, prefix):
        """Captions that `<prefix>has_content_where` selects, or None without `<prefix>has_content`."""
        if str(body.get(prefix + "has_content", "")).lower() != "yes":
            return None
        caps = list(self.captions.values())
        for w in conditions(body.get(prefix + "has_content_where")):
            caps = [c for c in caps if matches(self.cap_field(c, w["key"]), w.get("condition"), w.get("value"))]
        return caps

    def cat_full(self, c, body, base):
        o = self.cat_obj(c, base)
        for r in relations(body.get("with")) + relations(body.get("with_child")):
            if r in SUB_RELS:
                subs = [s for s in self.subs.values() if s["category_id"] == c["id"]]
                caps = self.with_content(body, "with_child_")
                if caps is not None:
                    subs = [s for s in subs if any(s["id"] in k["subcategories"] for k in caps)]
                o[r] = [self.sub_obj(s, base) for s in sorted(subs, key=lambda s: (s["sort"], s["id"]))]
        return o

    @staticmethod
    def find(table, ident):
        try:
            return table[int(ident)]
        except (ValueError, KeyError):
            raise ApiError(404, "no data found")

    # ---- endpoints ----
    def route(self, rest, body, host):
        base = "http://%s/images/" % host
        parts = rest.strip("/").split("/")
        head, ident = parts[0], "/".join(parts[1:])
        content = str(body.get("with_content", "")).lower() == "yes"
        caps = list(self.captions.values())
        if rest.startswith(SEARCH):
            q = unquote(rest[len(SEARCH):]).strip().lstrip("#").lower()
            tag_ids = {t["id"] for t in self.tags.values() if q and q in t["name"].lower()}
            return self.caption_list([c for c in caps if tag_ids & set(c["tags"])], body, base)
        if rest == "config":
            return self.fill({"status": True, "message": "success", "data": self.config}, host)
        if rest == "update":
            return self.fill({"status": True, "message": "success", "data": self.update}, host)
        if rest == "languages":
            return self.simple_list(self.langs, body)
        if rest == "tags":
            return self.simple_list(self.tags, body)
        if rest == "contents":
            return self.caption_list(caps, body, base)
        if rest == "contents/create":
            return self.create(body, base)
        if rest == "newcategories":
            having = self.with_content(body, "")
            cats = [c for c in self.cats.values()
                    if having is None or any(c["id"] in self.cat_ids(k) for k in having)]
            count, rows = self.query(cats, body, lambda i, k: i.get(k), "sort")
            return self.listing(count, [self.cat_full(c, body, base) for c in rows])
        if not ident or "/" in ident:
            raise ApiError(404, "unknown endpoint")
        if head == "newcategories":
            c = self.find(self.cats, ident)
            if content:
                return self.caption_list([k for k in caps if c["id"] in self.cat_ids(k)], body, base)
            return self.detail(self.cat_full(c, body, base))
        if head == "newsubcategories":
            s = self.find(self.subs, ident)
            if content:
                return self.caption_list([k for k in caps if s["id"] in k["subcategories"]], body, base)
            o = self.sub_obj(s, base)
            for r in relations(body.get("with")):
                if r in CAT_RELS:
                    o[r] = self.cat_obj(self.cats[s["category_id"]], base)
            return self.detail(o)
        if head == "tags":
            t = self.find(self.tags, ident)
            if content:
                return self.caption_list([k for k in caps if t["id"] in k["tags"]], body, base)
            return self.detail(dict(t))
        if head in ("likes", "dislikes"):
            c = self.find(self.captions, ident)
            c["likes"] = max(0, c["likes"] + (1 if head == "likes" else -1))
            return {"status": True, "message": "liked" if head == "likes" else "disliked",
                    "data": {"id": c["id"], "likes": c["likes"]}}
        raise ApiError(404, "unknown endpoint")

    @staticmethod
    def detail(obj):
        return {"status": True, "message": "success", "data": obj}

    @staticmethod
    def fill(obj, host):
        return json.loads(json.dumps(obj).replace("{host}", host))

    def create(self, body, base):
        text = str(body.get("caption_text") or "").strip()
        if not text:
            raise ApiError(422, "The caption text field is required.")
        if any(c["text"].strip().lower() == text.lower() for c in self.captions.values()):
            raise ApiError(422, "The caption text has already been taken.")
        lang = body.get("language_id")
        if lang in (None, ""):
            lang = None
        else:
            try:
                lang = self.find(self.langs, lang)["id"]
            except ApiError:
                raise ApiError(422, "The selected language id is invalid.")
        cid = max(self.captions, default=0) + 1
        # A submission waits for review: status 0 keeps it out of the status = 1 lists.
        # Tests may file it under subcategories (ids); the app sends none.
        subs = [s for s in body.get("subcategories") or [] if s in self.subs]
        c = {"id": cid, "text": text, "likes": 0, "language_id": lang, "subcategories": subs, "tags": [],
             "image": None, "featured": 0, "status": 0, "created": now()}
        self.captions[cid] = c
        return {"status": True, "message": "Caption submitted", "data": self.cap_obj(c, base, [])}


PAGES = {
    "/policy.html": "<html><body><h1>Privacy policy</h1><p>This stand-in server keeps no personal data. "
                    "Likes and submitted captions live in memory until it stops.</p></body></html>",
    "/app": "<html><body><h1>Captions</h1><p>Captions for your photos.</p></body></html>",
}


class Handler(BaseHTTPRequestHandler):
    server_version = "CaptionsStandIn/1.0"

    def parse_request(self):
        # A search query may reach us with raw spaces in the path; join them back as %20.
        words = self.raw_requestline.split()
        if len(words) > 3 and words[-1].startswith(b"HTTP/"):
            self.raw_requestline = b" ".join([words[0], b"%20".join(words[1:-1]), words[-1]]) + b"\r\n"
        return super().parse_request()

    def host(self):
        host = self.headers.get("Host") or ""
        if not re.fullmatch(r"[\w.\-:\[\]]+", host):
            host = "%s:%d" % self.server.server_address[:2]
        return host

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if not raw.strip():
            return {}
        try:
            body = json.loads(raw)
        except ValueError:  # form-encoded parameters
            body = {k: v[-1] for k, v in parse_qs(raw).items()}
            if not body:
                raise ApiError(400, "the body is neither JSON nor form data")
        if not isinstance(body, dict):
            raise ApiError(400, "the body must be a JSON object")
        return body

    def do_POST(self):
        try:
            path = self.path.encode("latin-1").decode("utf-8", "replace").split("?")[0]
            if not path.startswith(PREFIX):
                raise ApiError(404, "unknown endpoint")
            body = self.body()
            token = str(body.get("token") or "").strip()
            if not token:
                raise ApiError(401, "token missing")
            if self.server.token != "*" and token != self.server.token:
                raise ApiError(401, "invalid token")
            with self.server.store.lock:
                code, out = 200, self.server.store.route(path[len(PREFIX):], body, self.host())
        except ApiError as e:
            code, out = e.code, {"status": False, "message": e.message}
        self.send(code, "application/json; charset=utf-8", json.dumps(out, ensure_ascii=False).encode())

    def do_GET(self):
        path = self.path.split("?")[0]
        if path.startswith("/images/") and path.rsplit("/", 1)[-1] in self.server.store.images:
            return self.send(200, "image/png", self.server.store.images[path.rsplit("/", 1)[-1]])
        if path in PAGES:
            return self.send(200, "text/html; charset=utf-8", PAGES[path].encode())
        self.send(404, "application/json; charset=utf-8", b'{"status":false,"message":"not found"}')

    def send(self, code, kind, data):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        if self.server.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))


def main():
    p = argparse.ArgumentParser(description="Stand-in for the caption app's API server.")
    p.add_argument("port", type=int, nargs="?", default=0)
    p.add_argument("--token", default=os.environ.get("API_TOKEN", DEFAULT_TOKEN))
    p.add_argument("--data", default=os.path.join(HERE, "data.json"))
    p.add_argument("--verbose", action="store_true")
    a = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    server.store, server.token, server.verbose = Store(a.data), a.token, a.verbose
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
