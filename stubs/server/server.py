#!/usr/bin/env python3
"""Stand-in for the web sites Contenta Converter calls over http: the vendor's site (www.contenta-converter.com:
update check, news sign-up, picture sharing, registration; each product calls it at its own www. + tinyurl, so any
site that no other route serves is taken as the vendor's, with the one store), its usage statistics (www.converter.example), the A/B
test tracker (www.abtracker.example), the browser service (www.browser-service.example), tinyurl.com, and
the sharing services: Twitter (api.twitter.com: OAuth request and access tokens with the PIN its authorisation page
shows, status updates; twitter.com: the user's page of tweets) and Facebook (www.facebook.com: the login page that
gives an access token; graph.facebook.com: the Graph API's albums and photos), for the user of this machine.

The program reaches it as its http proxy (JVM settings http.proxyHost=127.0.0.1, http.proxyPort=PORT): each
request names the site it is for. Facebook is reached over https (https.proxyHost, the same port): the
server answers CONNECT and ends TLS itself with a certificate it makes at each start (openssl, in tls/); with
--truststore it writes a Java trust store holding it (keytool, JKS, read without a password) for the JVM's
javax.net.ssl.trustStore. It listens on 127.0.0.1 only; what it is sent is kept in the store folder:
the current version (copied from the currentVersion file beside this one at the first start), uploaded pictures
(uploads/FOLDER/), short links (links.txt), a record of each call (records/SITE/PAGE.txt, one line each), the
tokens and tweets (twitter.json), the tokens and albums (facebook.json) with their photos (facebook/ALBUM/).
A registration is always refused. With --hosts it first writes a hosts file (for the JVM's jdk.net.hosts.file)
that points this machine's host name at a network address, 192.0.2.1 (a documentation address that is never
contacted: the program only reads it), so the program sees a network.

    python3 server.py --port 8380 --store DIR [--hosts FILE] [--truststore FILE]   (--port 0: any free port, printed)
"""
import argparse
import contextlib
import email.parser
import email.policy
import getpass
import hashlib
import html
import json
import os
import re
import secrets
import shutil
import socket
import ssl
import subprocess
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

VENDOR = "www.contenta-converter.com"
TWITTER, FACEBOOK, GRAPH = "api.twitter.com", "www.facebook.com", "graph.facebook.com"
TLS_SITES = (FACEBOOK, GRAPH)  # reached through CONNECT
TLS = None  # the ssl.SSLContext with the certificate made at the start
USER = getpass.getuser()  # the user signed in at the services' pages
USER_ID = int(hashlib.sha1(USER.encode()).hexdigest()[:10], 16)
STORE = "."
ROUTES = {}  # (site, method, path; /* for a path's first part) -> handler(request, params, files) -> answer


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


def js(data, status=200):
    return status, "application/json; charset=utf-8", json.dumps(data)


def page(body, status=200):
    return status, "text/html; charset=utf-8", "<html><body>\n%s\n</body></html>" % body


def node(req):
    """The first part of the request's path: a user or album of /*/ routes."""
    return urllib.parse.urlsplit(req.path).path.split("/")[1]


@contextlib.contextmanager
def state(name):
    """What a service keeps (STORE/name.json), written back after the change."""
    path = os.path.join(STORE, name + ".json")
    data = {}
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
    yield data
    with open(path, "w", encoding="utf-8") as f:
        json.dump(data, f, indent=1)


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
    record("www.browser-service.example", "/fetch_browser.php", params)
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


def oauth(req):
    """The oauth_ parameters of the request's Authorization header (OAuth 1.0a)."""
    scheme, _, rest = req.headers.get("Authorization", "").partition(" ")
    pairs = [p.strip().partition("=") for p in rest.split(",")] if scheme == "OAuth" else []
    return {key: urllib.parse.unquote(value.strip('"')) for key, _, value in pairs}


@route(TWITTER, "POST", "/oauth/request_token")
def request_token(req, params, files):
    consumer = oauth(req).get("oauth_consumer_key")
    if not consumer:
        return text("Failed to validate oauth signature and token", 401)
    token, secret = secrets.token_hex(16), secrets.token_hex(16)
    with state("twitter") as data:
        data.setdefault("requests", {})[token] = {"consumer": consumer, "secret": secret}
    return text("oauth_token=%s&oauth_token_secret=%s&oauth_callback_confirmed=true" % (token, secret))


@route(TWITTER, "GET", "/oauth/authorize")
def authorize(req, params, files):
    """The signed-in user authorises the application of the request token: the page shows the PIN."""
    with state("twitter") as data:
        request = data.get("requests", {}).get(params.get("oauth_token"))
        if not request:
            return page("There is no request token " + html.escape(params.get("oauth_token", "")), 404)
        request["pin"] = "%07d" % secrets.randbelow(10 ** 7)
    return page("%s may now use your account @%s. Enter this PIN in the application: <code>%s</code>" % (
        html.escape(request["consumer"]), html.escape(USER), request["pin"]))


@route(TWITTER, "POST", "/oauth/access_token")
def access_token(req, params, files):
    sent = dict(params, **oauth(req))  # the verifier comes in the body
    with state("twitter") as data:
        request = data.get("requests", {}).pop(sent.get("oauth_token"), None)  # a request token serves once
        if not request or request["consumer"] != sent.get("oauth_consumer_key") or \
                request.get("pin") != sent.get("oauth_verifier"):
            return text("Invalid request token or oauth_verifier", 401)
        token, secret = "%d-%s" % (USER_ID, secrets.token_hex(16)), secrets.token_hex(16)
        data.setdefault("access", {})[token] = {"consumer": request["consumer"], "secret": secret}
    return text(urllib.parse.urlencode({"oauth_token": token, "oauth_token_secret": secret, "user_id": USER_ID,
                                        "screen_name": USER}))


def twitter_user(req):
    """The user of the request's access token, None without a valid one."""
    with state("twitter") as data:
        if oauth(req).get("oauth_token") in data.get("access", {}):
            return {"id": USER_ID, "id_str": str(USER_ID), "name": USER, "screen_name": USER}


@route(TWITTER, "GET", "/1/account/verify_credentials.json")
def verify_credentials(req, params, files):
    user = twitter_user(req)
    return js(user) if user else js({"error": "Could not authenticate you.", "request": req.path}, 401)


@route(TWITTER, "POST", "/1/statuses/update.json")
def update_status(req, params, files):
    user = twitter_user(req)
    if not user:
        return js({"error": "Could not authenticate you.", "request": req.path}, 401)
    with state("twitter") as data:
        statuses = data.setdefault("statuses", [])
        status = {"id": len(statuses) + 1, "id_str": str(len(statuses) + 1), "text": params["status"],
                  "created_at": time.strftime("%a %b %d %H:%M:%S +0000 %Y", time.gmtime()),
                  "source": oauth(req)["oauth_consumer_key"], "truncated": False, "favorited": False, "user": user}
        statuses.append(status)
    return js(status)


@route("twitter.com", "GET", "/*")
def tweets_page(req, params, files):
    if node(req) != USER:
        return page("No user " + html.escape(node(req)), 404)
    with state("twitter") as data:
        tweets = [s for s in data.get("statuses", []) if s["user"]["screen_name"] == USER]
    return page("@%s\n" % html.escape(USER) + "".join(
        "<p>%s (%s)</p>\n" % (html.escape(s["text"]), s["created_at"]) for s in reversed(tweets)))


@route(FACEBOOK, "GET", "/dialog/oauth")
def facebook_login(req, params, files):
    """The signed-in user lets the application (client_id) in: the page shows the access token."""
    if not params.get("client_id") or params.get("response_type") != "token":
        return page("Invalid client_id or response_type", 400)
    token = secrets.token_hex(20)
    with state("facebook") as data:
        data.setdefault("tokens", {})[token] = {"app": params["client_id"], "scope": params.get("scope", "")}
    return page("Success: %s may use the account of %s (%s). Copy this access token into the application: "
                "<code>%s</code>" % (html.escape(params["client_id"]), html.escape(USER),
                                     html.escape(params.get("scope", "")), token))


def graph_error(message):
    return js({"error": {"type": "OAuthException", "message": message}}, 400)


def signed_in(params):
    with state("facebook") as data:
        return params.get("access_token") in data.get("tokens", {})


@route(GRAPH, "GET", "/*/albums")
def albums(req, params, files):
    if not signed_in(params):
        return graph_error("Invalid OAuth access token.")
    with state("facebook") as data:
        return js({"data": list(data.get("albums", {}).values())})


@route(GRAPH, "POST", "/*/albums")
def new_album(req, params, files):
    if not signed_in(params):
        return graph_error("Invalid OAuth access token.")
    with state("facebook") as data:
        albums = data.setdefault("albums", {})
        album = {"id": "%d%03d" % (USER_ID, len(albums) + 1), "from": {"id": str(USER_ID), "name": USER},
                 "name": params.get("name", ""), "count": 0,
                 "created_time": time.strftime("%Y-%m-%dT%H:%M:%S+0000", time.gmtime())}
        albums[album["id"]] = album
    return js({"id": album["id"]})


@route(GRAPH, "POST", "/*/photos")
def new_photo(req, params, files):
    if not signed_in(params):
        return graph_error("Invalid OAuth access token.")
    with state("facebook") as data:
        album = data.get("albums", {}).get(node(req))
        if not album or not files:
            return graph_error("(#120) Invalid album id" if not album else "(#324) Requires upload file")
        os.makedirs(os.path.join(STORE, "facebook", album["id"]), exist_ok=True)
        for name, content in files.items():
            with open(os.path.join(STORE, "facebook", album["id"], safe(name)), "wb") as f:
                f.write(content)
        album["count"] += len(files)
    return js({"id": "%s%03d" % (album["id"], album["count"])})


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
        if site not in {key[0] for key in ROUTES}:
            site = VENDOR  # a product's own site
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        files = {}
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + re.sub(r'boundary=([^";]+)', r'boundary="\1"', ctype).encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name, filename = part.get_param("name", header="content-disposition"), part.get_filename()
                data = part.get_payload(decode=True) or b""
                if filename:
                    files[filename] = data
                else:
                    params[name] = data.decode("utf-8").strip()
        elif ctype.startswith("application/x-www-form-urlencoded"):
            params.update(urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        handler = ROUTES.get((site, method, url.path)) or ROUTES.get((site, method, re.sub("^/[^/]*", "/*", url.path)))
        headers = {}
        if handler:
            answer = handler(self, params, files)
        elif site == VENDOR and method == "GET" and url.path.startswith("/s-files/"):
            answer = self.stored_file(url.path[len("/s-files/"):])
        elif site == "tinyurl.com" and method == "GET" and (target := short_link(url.path.strip("/"))):
            answer, headers = text("moved", 301), {"Location": target}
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

    def do_CONNECT(self):
        """A tunnel to an https site: TLS ends here, then the requests inside are answered as the others."""
        if self.path.rpartition(":")[0].lower() not in TLS_SITES:
            self.send_error(404, "No https site " + self.path)
            return
        self.send_response(200, "Connection established")
        self.end_headers()
        self.connection = TLS.wrap_socket(self.connection, server_side=True)
        self.rfile, self.wfile = self.connection.makefile("rb"), self.connection.makefile("wb")

    def log_message(self, format, *args):
        sys.stderr.write("server: " + (format % args) + "\n")


def certificate(trust_store):
    """Makes the https sites' certificate and key (new at each start) and, if asked, a Java trust store with it."""
    os.makedirs(os.path.join(STORE, "tls"), exist_ok=True)
    cert, key = os.path.join(STORE, "tls", "cert.pem"), os.path.join(STORE, "tls", "key.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=" + GRAPH,
                    "-addext", "subjectAltName=" + ",".join("DNS:" + s for s in TLS_SITES), "-keyout", key,
                    "-out", cert], check=True, capture_output=True)
    if trust_store:
        os.makedirs(os.path.dirname(os.path.abspath(trust_store)), exist_ok=True)
        if os.path.exists(trust_store):
            os.remove(trust_store)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-storetype", "JKS", "-alias", "stand-in", "-file", cert,
                        "-keystore", trust_store, "-storepass", "stand-in"], check=True, capture_output=True)
    return cert, key


def main():
    global STORE, TLS
    parser = argparse.ArgumentParser(description="Stand-in for the web sites Contenta Converter calls")
    parser.add_argument("--port", type=int, default=8380)
    parser.add_argument("--store", required=True)
    parser.add_argument("--hosts")
    parser.add_argument("--truststore")
    args = parser.parse_args()
    STORE = args.store
    os.makedirs(STORE, exist_ok=True)
    if not os.path.exists(os.path.join(STORE, "currentVersion")):
        shutil.copy(os.path.join(os.path.dirname(os.path.abspath(__file__)), "currentVersion"), STORE)
    TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    TLS.load_cert_chain(*certificate(args.truststore))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    if args.hosts:
        os.makedirs(os.path.dirname(os.path.abspath(args.hosts)), exist_ok=True)
        with open(args.hosts, "w") as f:
            f.write("127.0.0.1 localhost\n192.0.2.1 %s\n" % socket.gethostname())
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
