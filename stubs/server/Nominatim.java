// Stands in for Nominatim reverse geocoding (https://nominatim.openstreetmap.org/reverse, as
// data/remote/GeocodingService.kt calls it), written from the app's reader
// (data/api/NominatimResponse.kt, NominatimAddress.kt). It answers with the nearest place of the
// table it ships (data/nominatim-places.tsv), in the jsonv2 shape; nothing within 100 km gives
// Nominatim's {"error":"Unable to geocode"}.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The constructor takes the table's first non-comment line as the column names and keeps each
 * later row as a map without its empty cells. handle checks the route and the coordinates, scans
 * every place for the smallest haversine distance on a 6371 km sphere, and builds the reply from
 * that row. Unlike the real service, place_rank 30, importance 0.1 and a 0.0005 degree box around
 * the point are fixed, and place_id is osm_id plus 100000. Only lat, lon and addressdetails are
 * read, so zoom, format and accept-language change nothing.
 */
final class Nominatim implements Http.Service {

    private static final String[] ADDRESS_KEYS = {
        "amenity", "shop", "house_number", "road", "suburb", "city", "town", "village",
        "state", "postcode", "country", "country_code"
    };
    private static final double MAX_KM = 100;

    private final List<Map<String, String>> places = new ArrayList<>();

    Nominatim(Path data) throws IOException {
        String[] header = null;
        for (String line : Files.readAllLines(data.resolve("nominatim-places.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (header == null) {
                header = f;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int k = 0; k < header.length && k < f.length; k++) {
                if (!f[k].isEmpty()) row.put(header[k], f[k]);
            }
            places.add(row);
        }
    }

    @Override
    public Http.Resp handle(Http.Req req) {
        String route = req.path.replaceAll("/+$", "");
        if (!route.equals("/reverse") && !route.equals("/reverse.php")) {
            return Http.json(404, Json.obj("error", Json.obj("code", 404, "message", "Unknown endpoint")));
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(req.query.getOrDefault("lat", ""));
            lon = Double.parseDouble(req.query.getOrDefault("lon", ""));
        } catch (NumberFormatException e) {
            return Http.json(400, Json.obj("error", Json.obj("code", 400, "message", "Parameter 'lat'/'lon' must be a number.")));
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return Http.json(400, Json.obj("error", Json.obj("code", 400, "message", "Invalid coordinates")));
        }
        Map<String, String> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, String> p : places) {
            double km = km(lat, lon, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")));
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        if (best == null || bestKm > MAX_KM) return Http.json(200, Json.obj("error", "Unable to geocode"));

        boolean withAddress = !"0".equals(req.query.getOrDefault("addressdetails", "1"));
        Map<String, Object> address = new LinkedHashMap<>();
        List<String> display = new ArrayList<>();
        String name = best.get("name");
        if (name != null) display.add(name);
        for (String k : ADDRESS_KEYS) {
            String v = best.get(k);
            if (v == null) continue;
            address.put(k, v);
            if (!k.equals("amenity") && !k.equals("shop") && !k.equals("country_code") && !v.equals(name)
                    && !display.contains(v)) {
                display.add(v);
            }
        }
        double plat = Double.parseDouble(best.get("lat"));
        double plon = Double.parseDouble(best.get("lon"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("place_id", Long.parseLong(best.getOrDefault("osm_id", "0")) + 100000);
        out.put("licence", "Data © OpenStreetMap contributors, ODbL 1.0. https://osm.org/copyright");
        out.put("osm_type", best.get("osm_type"));
        out.put("osm_id", Long.parseLong(best.getOrDefault("osm_id", "0")));
        out.put("lat", best.get("lat"));
        out.put("lon", best.get("lon"));
        out.put("category", best.get("category"));
        out.put("type", best.get("type"));
        out.put("place_rank", 30);
        out.put("importance", 0.1);
        out.put("addresstype", best.get("category"));
        out.put("name", name == null ? "" : name);
        out.put("display_name", String.join(", ", display));
        if (withAddress) out.put("address", address);
        out.put("boundingbox", List.of(fmt(plat - 0.0005), fmt(plat + 0.0005), fmt(plon - 0.0005), fmt(plon + 0.0005)));
        return Http.json(200, out);
    }

    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.7f", d);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
