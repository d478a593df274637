#!/usr/bin/env python3
"""Stand-in for the web sites Contenta Converter calls over http: the vendor's site (www.contenta-converter.com:
update check, news sign-up, picture sharing, registration), its usage statistics (www.converter.example), the A/B
test tracker (www.abtracker.example), the browser service (www.browser-service.example) and tinyurl.com.

The program reaches it as its http proxy (JVM settings http.proxyHost=127.0.0.1, http.proxyPort=PORT): each
request names the site it is for. It listens on 127.0.0.1 only; what it is sent is kept in the store folder:
the current version (copied from the currentVersion file beside this one at the first start), uploaded pictures
(uploads/FOLDER/), short links (links.txt) and a record of each call (records/SITE/PAGE.txt, one line each).
A registration is always refused. With --hosts it first writes a hosts file (for the JVM's jdk.net.hosts.file)
that points this machine's host name at a network address, 192.0.2.1 (a documentation address that is never
contacted: the program only reads it), so the program sees a network.

    python3 server.py --port 8380 --store DIR [--hosts FILE]     (--port 0: any free port, printed at start)
"""
import argparse
import email.parser
import email.policy
import hashlib
import html
import os
import shutil
import socket
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

VENDOR = "www.contenta-converter.com"
STORE = "."
ROUTES = {}  # (site, method, path) -> handler(request, params, files) -> (status, content type, body[, headers])


def route(site, method, path):
    def add(handler):
        ROUTES[(site, method, path)] = handler
        return handler
    return add


def record(site, path, params):
    folder = os.path.join(STORE, "records", site)
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, path.strip("/") + ".txt"), "a", encoding="utf-8") as f:
        f.write(urllib.parse.urlencode(sorted(params.items())) + "\n")


def text(body, status=200):
    return status, "text/plain; charset=utf-8", body


def safe(name):
    return os.path.basename(name or "").replace("..", "")


@route(VENDOR, "GET", "/currentVersion")
def current_version(req, params, files):
    with open(os.path.join(STORE, "currentVersion"), encoding="utf-8") as f:
        return text([line for line in f.read().split("\n") if line.strip() and line[0] != "#"][-1].strip())


@route(VENDOR, "GET", "/about_us.php")
def about_us(req, params, files):
    if params.get("action") == "getnews" and "@" in params.get("email", ""):
        record(VENDOR, "/about_us.php", params)
        return text("Thank you: the news will be sent to " + params["email"])
    return text("About us (%s)" % params.get("language", "en"))


@route(VENDOR, "POST", "/s-upload.php")
def upload(req, params, files):
    folder = safe(params.get("tmpFolder"))
    if not folder or not files:
        return text("missing tmpFolder or file", 400)
    os.makedirs(os.path.join(STORE, "uploads", folder), exist_ok=True)
    for name, data in files.items():
        with open(os.path.join(STORE, "uploads", folder, safe(name)), "wb") as f:
            f.write(data)
    return text("OK " + " ".join(sorted(files)))


@route(VENDOR, "GET", "/s-email.php")
def shared_page(req, params, files):
    folder = safe(params.get("tmpFolder"))
    path = os.path.join(STORE, "uploads", folder)
    if not folder or not os.path.isdir(path):
        return text("no pictures shared as " + folder, 404)
    names = sorted(n for n in os.listdir(path) if not n.endswith("_thumb.jpg"))
    links = "".join('<a href="/s-files/%s/%s"><img src="/s-files/%s/%s"></a>\n'
                    % (folder, html.escape(n), folder, html.escape(n[:-4] + "_thumb.jpg")) for n in names)
    return 200, "text/html; charset=utf-8", "<html><body>\n%d pictures (%s)\n%s</body></html>" % (
        len(names), html.escape(params.get("language", "en")), links)


@route(VENDOR, "GET", "/registration.php")
def registration(req, params, files):
    record(VENDOR, "/registration.php", params)
    return text("REFUSED: key %s is not registered to %s for version %s" % (
        params.get("key", ""), params.get("email", ""), params.get("version", "")))


def recorder(site, method, path):
    def handler(req, params, files):
        record(site, path, params)
        return text("recorded " + path + " " + " ".join(sorted(params)))
    route(site, method, path)(handler)


recorder("www.converter.example", "POST", "/usage.php")
recorder("www.converter.example", "POST", "/insert_metadata.php")
recorder("www.abtracker.example", "GET", "/abpost.php")


@route("www.browser-service.example", "GET", "/fetch_browser.php")
def fetch_browser(req, params, files):
    agent = req.headers.get("User-Agent", "").lower()
    return text(next((b for b in ("chrome", "firefox", "safari", "opera", "msie") if b in agent), ""))


@route("tinyurl.com", "GET", "/api-create.php")
def shorten(req, params, files):
    url = urllib.parse.unquote(urllib.parse.urlsplit(req.path).query.partition("url=")[2])  # the rest, as sent
    if not url.startswith("http"):
        return text("Error", 400)
    code = hashlib.sha1(url.encode()).hexdigest()[:8]
    with open(os.path.join(STORE, "links.txt"), "a", encoding="utf-8") as f:
        f.write(code + " " + url + "\n")
    return text("http://tinyurl.com/" + code)


def short_link(code):
    links = os.path.join(STORE, "links.txt")
    for line in open(links, encoding="utf-8") if os.path.exists(links) else []:
        if line.split(" ", 1)[0] == code:
            return line.split(" ", 1)[1].strip()
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_request(self, method):
        url = urllib.parse.urlsplit(self.path)
        site = (url.hostname or self.headers.get("Host", "").split(":")[0]).lower()
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        files = {}
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name, filename = part.get_param("name", header="content-disposition"), part.get_filename()
                data = part.get_payload(decode=True) or b""
                if filename:
                    files[filename] = data
                else:
                    params[name] = data.decode("utf-8").strip()
        elif ctype.startswith("application/x-www-form-urlencoded"):
            params.update(urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        handler = ROUTES.get((site, method, url.path))
        headers = {}
        if handler:
            answer = handler(self, params, files)
        elif site == VENDOR and method == "GET" and url.path.startswith("/s-files/"):
            answer = self.stored_file(url.path[len("/s-files/"):])
        elif site == "tinyurl.com" and method == "GET" and short_link(url.path.strip("/")):
            answer, headers = text("moved", 301), {"Location": short_link(url.path.strip("/"))}
        else:
            answer = text("no page %s %s%s" % (method, site, url.path), 404)
        status, content_type, content = answer
        data = content if isinstance(content, bytes) else content.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for key, value in headers.items():
            self.send_header(key, value)
        self.end_headers()
        self.wfile.write(data)

    def stored_file(self, path):
        folder, _, name = path.partition("/")
        file = os.path.join(STORE, "uploads", safe(folder), safe(name))
        if not os.path.isfile(file):
            return text("no file " + path, 404)
        with open(file, "rb") as f:
            return 200, "image/jpeg", f.read()

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def log_message(self, format, *args):
        sys.stderr.write("server: " + (format % args) + "\n")


def main():
    global STORE
    parser = argparse.ArgumentParser(description="Stand-in for the web sites Contenta Converter calls")
    parser.add_argument("--port", type=int, default=8380)
    parser.add_argument("--store", required=True)
    parser.add_argument("--hosts")
    args = parser.parse_args()
    STORE = args.store
    os.makedirs(STORE, exist_ok=True)
    if not os.path.exists(os.path.join(STORE, "currentVersion")):
        shutil.copy(os.path.join(os.path.dirname(os.path.abspath(__file__)), "currentVersion"), STORE)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    if args.hosts:
        os.makedirs(os.path.dirname(os.path.abspath(args.hosts)), exist_ok=True)
        with open(args.hosts, "w") as f:
            f.write("127.0.0.1 localhost\n192.0.2.1 %s\n" % socket.gethostname())
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
