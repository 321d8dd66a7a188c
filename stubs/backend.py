#!/usr/bin/env python3
"""Stub backend: a stand-in for the spinhub.io backend, which cannot be had here.

It serves the calls of com.zalvitia.sync.SynchronisationService on 127.0.0.1 only, keeps the
tournaments and file reports it is sent in memory and writes uploaded files into its data folder.
Every answer is computed from what it was sent or started with.

    python3 stubs/backend.py [--port 8080] [--version 1.0.0] [--tournaments FILE.json] [--data DIR]

--port 0 takes any free port. When ready it prints one line: "Stub backend listening on
http://127.0.0.1:PORT (data: DIR)". --data defaults to a new temporary folder.
--tournaments seeds the stored tournaments: a JSON object mapping a stable id to a list of
tournaments (as the program writes them: tournamentId, startDate as ISO-8601 text, ...).

Calls ({id} is the stable user id):
  GET  /stables/{id}/lastSync                     {"lastSync": latest startDate stored, or null}
  POST /stables/{id}/tournaments                  stores them by tournamentId, answers their ids
  POST /stables/{id}/sources                      stores the report, {"message": "Received N files"}
  POST /stables/{id}/verification/upload          multipart file -> DATA/{id}/{file name}
  POST /stables/{id}/verification/upload/chunk    multipart chunk (index, totalChunks); when all
                                                  chunks are in, they are joined into DATA/{id}/{file name}
  GET  /stables/{id}/logs/upload                  {"message": an upload URL on this server}
  PUT  /uploads/...                               stores the body in DATA/uploads/...
  GET  /versions/current                          {"version": the --version value}
  GET  /stables/{id}/synchronization/tournaments[?requestDate=ISO instant]
                                                  stored tournaments with startDate >= requestDate
"""

import argparse
import json
import os
import re
import tempfile
import threading
import uuid
from datetime import datetime
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TOURNAMENTS = {}  # stable id -> {tournamentId: tournament}
SOURCES = {}  # stable id -> list of file reports
LOCK = threading.Lock()
STABLE = r"/stables/([0-9A-Fa-f-]+)"


def dumps(value):
    """JSON text; numbers read as Decimal are written back exactly as they came (money amounts)."""
    if isinstance(value, Decimal):
        return str(value)
    if isinstance(value, dict):
        return "{%s}" % ", ".join("%s: %s" % (json.dumps(k), dumps(v)) for k, v in value.items())
    if isinstance(value, list):
        return "[%s]" % ", ".join(dumps(v) for v in value)
    return json.dumps(value)


def loads(text):
    return json.loads(text, parse_float=Decimal)


def instant(text):
    """An ISO-8601 instant ("2024-05-01T10:00:00.123456789Z") as a comparable datetime."""
    match = re.fullmatch(r"(.*T\d\d:\d\d(?::\d\d)?)(?:\.(\d+))?(Z|[+-]\d\d:\d\d)", text)
    if not match:
        raise ValueError("not an ISO-8601 instant: %s" % text)
    base, fraction, zone = match.groups()
    fraction = "." + fraction[:6].ljust(6, "0") if fraction else ""
    return datetime.fromisoformat(base + fraction + ("+00:00" if zone == "Z" else zone))


def store_tournaments(stable, tournaments):
    with LOCK:
        stored = TOURNAMENTS.setdefault(stable, {})
        for tournament in tournaments:
            stored[str(tournament["tournamentId"])] = tournament
    return [str(t["tournamentId"]) for t in tournaments]


def multipart(content_type, body):
    """Fields (name -> text) and the file part (file name, bytes) of a multipart/form-data body."""
    boundary = re.search(r'boundary="?([^";]+)"?', content_type).group(1).encode()
    fields, upload = {}, None
    for part in body.split(b"--" + boundary)[1:]:
        if part.startswith(b"--"):
            break
        head, _, content = part[2:].partition(b"\r\n\r\n")
        content = content[:-2] if content.endswith(b"\r\n") else content
        disposition = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', disposition).group(1)
        filename = re.search(r'filename="([^"]*)"', disposition)
        if filename:
            upload = (os.path.basename(filename.group(1)), content)
        else:
            fields[name] = content.decode("utf-8")
    return fields, upload


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    data = None
    version = None

    def answer(self, status, value):
        body = dumps(value).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length", 0)))

    def route(self, routes):
        url = urlsplit(self.path)
        for pattern, action in routes:
            match = re.fullmatch(pattern, url.path)
            if match:
                try:
                    status, value = action(*match.groups(), query=parse_qs(url.query))
                except (ValueError, KeyError, AttributeError, TypeError) as error:
                    status, value = 400, {"message": "bad request: %s" % error}
                return self.answer(status, value)
        self.answer(404, {"message": "no such call: %s %s" % (self.command, url.path)})

    def do_GET(self):
        self.route([
            (STABLE + "/lastSync", self.last_sync),
            (STABLE + "/logs/upload", self.log_upload_url),
            (STABLE + "/synchronization/tournaments", self.tournaments),
            ("/versions/current", lambda query: (200, {"version": self.version})),
        ])

    def do_POST(self):
        self.route([
            (STABLE + "/tournaments", self.receive_tournaments),
            (STABLE + "/sources", self.receive_sources),
            (STABLE + "/verification/upload", self.upload),
            (STABLE + "/verification/upload/chunk", self.upload_chunk),
        ])

    def do_PUT(self):
        self.route([("/uploads/(.+)", self.receive_put)])

    def stored(self, stable):
        with LOCK:
            return list(TOURNAMENTS.get(stable, {}).values())

    def last_sync(self, stable, query):
        dates = [t["startDate"] for t in self.stored(stable)]
        return 200, {"lastSync": max(dates, key=instant) if dates else None}

    def tournaments(self, stable, query):
        found = self.stored(stable)
        if "requestDate" in query:
            since = instant(query["requestDate"][0])
            found = [t for t in found if instant(t["startDate"]) >= since]
        return 200, sorted(found, key=lambda t: instant(t["startDate"]))

    def receive_tournaments(self, stable, query):
        return 200, store_tournaments(stable, loads(self.body()))

    def receive_sources(self, stable, query):
        report = loads(self.body())
        with LOCK:
            SOURCES.setdefault(stable, []).append(report)
        return 200, {"message": "Received %d files" % len(report["files"])}

    def upload(self, stable, query):
        fields, (name, content) = multipart(self.headers["Content-Type"], self.body())
        self.write(os.path.join(stable, name), content)
        return 200, {"message": "Received %s (%d bytes, %s %s)" % (
            name, len(content), fields["pokerRoom"], fields["pokerRoomRegion"])}

    def upload_chunk(self, stable, query):
        fields, (name, content) = multipart(self.headers["Content-Type"], self.body())
        index, total = int(fields["index"]), int(fields["totalChunks"])
        parts = os.path.join(self.data, stable, name + ".parts")
        with LOCK:
            os.makedirs(parts, exist_ok=True)
            with open(os.path.join(parts, str(index)), "wb") as out:
                out.write(content)
            if len(os.listdir(parts)) < total:
                return 200, {"message": "Received chunk %d of %d of %s" % (index + 1, total, name)}
            size = 0
            with open(os.path.join(self.data, stable, name), "wb") as whole:
                for i in range(total):
                    with open(os.path.join(parts, str(i)), "rb") as chunk:
                        size += whole.write(chunk.read())
                    os.remove(os.path.join(parts, str(i)))
            os.rmdir(parts)
        return 200, {"message": "Received %s (%d bytes in %d chunks, %s %s)" % (
            name, size, total, fields["pokerRoom"], fields["pokerRoomRegion"])}

    def log_upload_url(self, stable, query):
        host, port = self.server.server_address[:2]
        return 200, {"message": "http://%s:%d/uploads/logs/%s/%s.zip" % (host, port, stable, uuid.uuid4())}

    def receive_put(self, path, query):
        if ".." in path.split("/"):
            raise ValueError("path leaves the data folder")
        self.write(os.path.join("uploads", path), self.body())
        return 200, None

    def write(self, relative, content):
        target = os.path.join(self.data, relative)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, "wb") as out:
            out.write(content)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stub backend (stand-in for the spinhub.io backend)")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--version", default="1.0.0")
    parser.add_argument("--tournaments", help="JSON object: stable id -> list of tournaments")
    parser.add_argument("--data", help="folder for uploaded files (default: a new temporary folder)")
    args = parser.parse_args()

    if args.tournaments:
        with open(args.tournaments, encoding="utf-8") as seed:
            for stable, tournaments in loads(seed.read()).items():
                store_tournaments(stable, tournaments)
    Handler.data = os.path.abspath(args.data or tempfile.mkdtemp(prefix="stub-backend-"))
    os.makedirs(Handler.data, exist_ok=True)
    Handler.version = args.version

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Stub backend listening on http://127.0.0.1:%d (data: %s)" % (server.server_port, Handler.data),
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
