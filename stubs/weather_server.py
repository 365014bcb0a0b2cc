"""Stand-in for the weather tab's weather service: GET /weather?city=<city> answers the city's entry of
weather.json beside it, 404 for other cities."""
import json, pathlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

CITIES = json.loads((pathlib.Path(__file__).parent / "weather.json").read_text("utf-8"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        city = parse_qs(url.query).get("city", [""])[0]
        if url.path != "/weather" or city not in CITIES:
            return self.send_error(404)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(dict(city=city, **CITIES[city]), ensure_ascii=False).encode())


HTTPServer(("127.0.0.1", 8765), Handler).serve_forever()
