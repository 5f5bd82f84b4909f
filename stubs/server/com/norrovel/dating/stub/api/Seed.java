/*
 * Stand-in for the app's HTTP backend, which can't be had here: the starting data of the API
 * stand-in (a few members in several cities with photos, answered questions and moments, a mail
 * between two of them, the location table, the question list, wink texts, gift prices and error
 * texts).
 */
package com.norrovel.dating.stub.api;

import java.util.ArrayList;
import java.util.List;

final class Seed {

    private Seed() {
    }

    /**
     * {country id, name, short name}: the ids of the app's own location database
     * (res/raw/msgeonames); "0", "31" and "180" are the ids the app treats as zip countries.
     */
    static final String[][] COUNTRIES = {
            {"0", "United States", "USA"}, {"180", "Canada", "CA"}, {"31", "United Kingdom", "UK"},
            {"13", "Australia", "AU"}, {"80", "Germany", "DE"}, {"73", "France", "FR"},
    };

    /** {state id, country id, name, short name}, the ids of the app's location database. */
    static final String[][] STATES = {
            {"1001", "0", "California", "CA"}, {"1002", "0", "Florida", "FL"}, {"1003", "0", "Illinois", "IL"},
            {"1004", "0", "New York", "NY"}, {"1005", "0", "Texas", "TX"},
            {"1006", "180", "British Columbia", "BC"}, {"1007", "180", "Ontario", "ON"}, {"1008", "180", "Quebec", "QC"},
            {"1009", "31", "England", "ENG"}, {"1010", "31", "Scotland", "SCT"}, {"1011", "31", "Wales", "WLS"},
            {"1012", "13", "New South Wales", "NSW"}, {"1013", "13", "Queensland", "QLD"}, {"1014", "13", "Victoria", "VIC"},
            {"1015", "80", "Bavaria", "BY"}, {"1016", "80", "Berlin", "BE"},
            {"1017", "73", "Ile-de-France", "IDF"}, {"1018", "73", "Provence-Alpes-Cote d'Azur", "PAC"},
    };

    /** {state id, city, latitude, longitude, zip}: the cities of the app's location database. */
    static final String[][] CITIES = {
            {"1001", "Los Angeles", "34.0522", "-118.2437", "90001"},
            {"1001", "San Diego", "32.7157", "-117.1611", "92101"},
            {"1001", "San Francisco", "37.7749", "-122.4194", "94102"},
            {"1002", "Miami", "25.7617", "-80.1918", "33101"},
            {"1002", "Orlando", "28.5383", "-81.3792", "32801"},
            {"1002", "Tampa", "27.9506", "-82.4572", "33602"},
            {"1003", "Chicago", "41.8781", "-87.6298", "60601"},
            {"1003", "Naperville", "41.7508", "-88.1535", "60540"},
            {"1003", "Springfield", "39.7817", "-89.6501", "62701"},
            {"1004", "Buffalo", "42.8864", "-78.8784", "14201"},
            {"1004", "New York City", "40.7128", "-74.0060", "10001"},
            {"1004", "Rochester", "43.1566", "-77.6088", "14604"},
            {"1005", "Austin", "30.2672", "-97.7431", "73301"},
            {"1005", "Dallas", "32.7767", "-96.7970", "75201"},
            {"1005", "Houston", "29.7604", "-95.3698", "77001"},
            {"1006", "Vancouver", "49.2827", "-123.1207", "V6B"},
            {"1006", "Victoria", "48.4284", "-123.3656", "V8W"},
            {"1007", "Ottawa", "45.4215", "-75.6972", "K1P"},
            {"1007", "Toronto", "43.6532", "-79.3832", "M5H"},
            {"1008", "Montreal", "45.5017", "-73.5673", "H2Y"},
            {"1008", "Quebec City", "46.8139", "-71.2080", "G1R"},
            {"1009", "Birmingham", "52.4862", "-1.8904", "B1"},
            {"1009", "London", "51.5074", "-0.1278", "SW1A"},
            {"1009", "Manchester", "53.4808", "-2.2426", "M1"},
            {"1010", "Edinburgh", "55.9533", "-3.1883", "EH1"},
            {"1010", "Glasgow", "55.8642", "-4.2518", "G1"},
            {"1011", "Cardiff", "51.4816", "-3.1791", "CF10"},
            {"1011", "Swansea", "51.6214", "-3.9436", "SA1"},
            {"1012", "Newcastle", "-32.9283", "151.7817", "2300"},
            {"1012", "Sydney", "-33.8688", "151.2093", "2000"},
            {"1013", "Brisbane", "-27.4698", "153.0251", "4000"},
            {"1013", "Gold Coast", "-28.0167", "153.4000", "4217"},
            {"1014", "Geelong", "-38.1499", "144.3617", "3220"},
            {"1014", "Melbourne", "-37.8136", "144.9631", "3000"},
            {"1015", "Munich", "48.1351", "11.5820", "80331"},
            {"1015", "Nuremberg", "49.4521", "11.0767", "90402"},
            {"1016", "Berlin", "52.5200", "13.4050", "10115"},
            {"1017", "Paris", "48.8566", "2.3522", "75001"},
            {"1017", "Versailles", "48.8049", "2.1204", "78000"},
            {"1018", "Marseille", "43.2965", "5.3698", "13001"},
            {"1018", "Nice", "43.7102", "7.2620", "06000"},
    };

    /** {wink type, text}; "12" is the type the app sends by default. */
    static final String[][] WINKS = {
            {"12", "Hi there! I like your profile."}, {"1", "Hello, how are you?"},
            {"2", "You have a lovely smile."}, {"3", "Would you like to chat?"},
            {"4", "I think we have a lot in common."},
    };

    /** Special winks, for members who paid. */
    static final String[][] SPECIAL_WINKS = {
            {"101", "You made my day!"}, {"102", "Coffee sometime?"},
    };

    /** Gift prices in coins by type: the app's assets/Gifts.json, else the same table. */
    static int giftPrice(int type) {
        com.alibaba.fastjson.JSONArray gifts = asset("Gifts.json") == null ? null : com.alibaba.fastjson.JSON.parseArray(asset("Gifts.json"));
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                if (String.valueOf(type).equals(gifts.getJSONObject(i).getString("type"))) {
                    return gifts.getJSONObject(i).getIntValue("price");
                }
            }
            return -1;
        }
        int[] prices = {10, 90, 800, 7000, 1500, 3000, 5000, 10000, 20000};
        return type >= 7 && type <= 15 ? prices[type - 7] : -1;
    }

    private static final java.util.Map<String, String> ASSETS = new java.util.HashMap<>();

    /** A file of the app's src/main/assets (the server runs from the project folder), or null. */
    static synchronized String asset(String name) {
        if (!ASSETS.containsKey(name)) {
            String text = null;
            java.io.File f = new java.io.File("src/main/assets/" + name);
            try {
                if (f.isFile()) {
                    text = new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException ignored) {
            }
            ASSETS.put(name, text);
        }
        return ASSETS.get(name);
    }

    /** The text of a key in one of the app's .mustache choice lists ("key=value" lines), or null. */
    static String label(String mustache, String key) {
        String text = asset(mustache);
        if (text == null) {
            return null;
        }
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** Profile questions the app asks in turn (QuestionManager's actions) with their prompts. */
    static final String[][] PROFILE_QUESTIONS = {
            {"title", "Write a headline for your profile"}, {"about", "Tell others about yourself"},
            {"match_about", "Describe the person you are looking for"}, {"height", "How tall are you?"},
            {"body", "What is your body type?"}, {"ethnicity", "What is your ethnicity?"},
            {"education", "What is your education?"}, {"occupation", "What do you do?"},
            {"language", "Which languages do you speak?"},
            {"smoker", "Do you smoke?"}, {"drinker", "Do you drink?"},
            {"have_children", "Do you have children?"}, {"want_children", "Do you want children?"},
            {"my_hobby", "What are your hobbies?"}, {"perfect_date", "Describe your perfect first date"},
    };

    static void fill(Store s) {
        for (int i = 1; i <= 8; i++) {
            String q = new String[]{"", "Do you prefer the mountains or the beach?",
                    "How do you spend a lazy Sunday?", "Are you a morning person?",
                    "How important is religion in your life?", "Do you want to travel the world?",
                    "Cats or dogs?", "How often do you work out?", "What matters most in a partner?"}[i];
            String[] a = new String[][]{
                    {"", ""}, {"Mountains", "Beach", "Both"}, {"Outdoors", "On the couch", "With friends"},
                    {"Yes", "No", "Depends"}, {"Very", "Somewhat", "Not at all"}, {"Yes", "No", "Maybe"},
                    {"Cats", "Dogs", "Neither"}, {"Daily", "Weekly", "Rarely"},
                    {"Honesty", "Humour", "Ambition"}}[i];
            String[][] answers = new String[a.length][];
            for (int k = 0; k < a.length; k++) {
                answers[k] = new String[]{String.valueOf(i * 10 + k + 1), a[k]};
            }
            s.questions.add(new Store.Question(String.valueOf(i), q, answers));
        }

        long t = Store.now();
        String codes = asset("error_codes.json");
        if (codes != null) {
            com.alibaba.fastjson.JSONArray res = com.alibaba.fastjson.JSON.parseObject(codes).getJSONArray("res");
            for (int i = 0; i < res.size(); i++) {
                com.alibaba.fastjson.JSONObject e = res.getJSONObject(i);
                s.errorCodes.add(new Object[]{e.getIntValue("errorCode"), e.getString("title"), e.getString("desc"),
                        e.getLongValue("timestamp")});
            }
        } else {
            Object[][] errors = {
                    {1001, "Not sent", "The message could not be sent. Please try again."},
                    {2002, "Blocked", "This member is not accepting your messages."},
            };
            for (Object[] e : errors) {
                s.errorCodes.add(new Object[]{e[0], e[1], e[2], t / 1000});
            }
        }

        // username, gender, age, city, headline, about, body, education, minutes since active
        Object[][] people = {
                {"emma_la", Store.FEMALE, 27, "Los Angeles", "Sunny days and good coffee", "I love hiking and live music.", "2", "4", 2},
                {"sofia_ny", Store.FEMALE, 31, "New York City", "City girl with a big heart", "Art, books and long walks in the park.", "1", "8", 40},
                {"mia_tx", Store.FEMALE, 24, "Houston", "Let's go dancing", "Nurse, dancer, foodie.", "2", "4", 300},
                {"olivia_sf", Store.FEMALE, 35, "San Francisco", "Engineer who loves the ocean", "Surfing at dawn, coding by day.", "4", "16", 5},
                {"ava_london", Store.FEMALE, 29, "London", "Tea, theatre and travel", "Always planning the next trip.", "1", "8", 1500},
                {"chloe_toronto", Store.FEMALE, 26, "Toronto", "Hockey fan", "Looking for someone to share adventures.", "2", "4", 10},
                {"liam_la", Store.MALE, 30, "Los Angeles", "Chef and surfer", "I cook a mean paella.", "4", "4", 3},
                {"noah_ny", Store.MALE, 28, "New York City", "Musician at heart", "Guitar, jazz bars and late-night talks.", "2", "8", 90},
                {"james_chicago", Store.MALE, 34, "Chicago", "Architect and runner", "Marathons and modern buildings.", "4", "16", 8},
                {"ethan_miami", Store.MALE, 41, "Miami", "Boat life", "Sailing every weekend.", "8", "2", 2000},
                {"oliver_london", Store.MALE, 33, "London", "Bookworm and footballer", "Arsenal fan, sorry.", "2", "8", 20},
                {"lucas_sydney", Store.MALE, 29, "Sydney", "Beach and barbecues", "Vet who loves animals.", "4", "16", 600},
        };
        int n = 0;
        List<Store.Member> seeded = new ArrayList<>();
        for (Object[] p : people) {
            Store.Member m = s.addMember();
            m.realUsername = (String) p[0];
            m.username = (String) p[0];
            m.email = p[0] + "@example.com";
            m.password = "secret123";
            m.gender = (Integer) p[1];
            m.matchGender = m.gender == Store.FEMALE ? Store.MALE : Store.FEMALE;
            m.ageYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - (Integer) p[2];
            m.ageMonth = 1 + n % 12;
            m.ageDay = 1 + n;
            if (m.getAge() != (Integer) p[2]) {
                m.ageMonth = 1;
                m.ageDay = 1;
            }
            setCity(m, (String) p[3]);
            m.fields.put("title", (String) p[4]);
            m.fields.put("about", (String) p[5]);
            m.fields.put("match_about", "Someone kind, curious and fun.");
            m.fields.put("body", (String) p[6]);
            m.fields.put("education", (String) p[7]);
            m.fields.put("ethnicity", String.valueOf(1 << (n % 4)));
            int[] heights = {160, 163, 165, 168, 170, 173, 175, 178, 180, 183, 185, 188};
            m.fields.put("height", String.valueOf(heights[n]));
            m.fields.put("marital", "1");
            m.fields.put("smoker", "1");
            m.created = t - (people.length - n) * 86_400_000L;
            m.lastActive = m.lastLogin = t - ((Integer) p[8]) * 60_000L;
            m.emailVerified = true;
            m.agreedGuidelines = m.agreedTerms = true;
            for (int k = 0; k < 2; k++) {
                Store.Photo ph = s.addPhoto(m, Store.ALBUM_PUBLIC, Images.portrait(m.id * 3 + k, m.gender == Store.FEMALE), "image/jpeg");
                ph.time = m.created;
                m.photos.add(ph);
            }
            Store.Photo pr = s.addPhoto(m, Store.ALBUM_PRIVATE, Images.portrait(m.id * 3 + 2, m.gender == Store.FEMALE), "image/jpeg");
            m.privatePhotos.add(pr);
            Store.Question q = s.questions.get(n % s.questions.size());
            m.answers.put(q.id, q.answers[n % q.answers.length][0]);
            seeded.add(m);
            n++;
        }
        // a mail from liam to emma
        Store.Mail mail = new Store.Mail();
        mail.id = s.newItemId();
        mail.from = seeded.get(6).id;
        mail.to = seeded.get(0).id;
        mail.title = "Paella on Friday?";
        mail.html = "<p>Hi Emma, I would love to cook my paella for you on Friday. Liam</p>";
        mail.time = t - 1_800_000L;
        s.mails.put(mail.id, mail);
        // a few moments, liked and commented by other seed members
        for (int i = 0; i < seeded.size(); i += 3) {
            Store.Member m = seeded.get(i);
            Store.Moment mo = new Store.Moment();
            mo.id = s.newItemId();
            mo.owner = m.id;
            mo.type = ContentApi.TYPE_MOMENT;
            mo.title = "posted a moment";
            mo.desc = "What a beautiful day in " + m.city + "!";
            mo.time = t - (i + 1) * 3_600_000L;
            mo.images.add(m.photos.get(1));
            Store.Member other = seeded.get((i + 6) % seeded.size());
            mo.likes.put(other.id, mo.time + 60_000L);
            Store.Comment c = new Store.Comment();
            c.id = s.newItemId();
            c.target = mo.id;
            c.poster = other.id;
            c.text = "Looks great!";
            c.time = mo.time + 120_000L;
            mo.comments.add(c);
            s.momentComments.put(c.id, c);
            s.moments.put(mo.id, mo);
        }
    }

    static void setCity(Store.Member m, String city) {
        for (String[] c : CITIES) {
            if (c[1].equalsIgnoreCase(city)) {
                String[] st = state(c[0]);
                String[] co = country(st[1]);
                m.city = c[1];
                m.lat = Double.parseDouble(c[2]);
                m.lon = Double.parseDouble(c[3]);
                m.located = true;
                m.zip = c[4];
                m.stateId = st[0];
                m.stateName = st[2];
                m.stateShort = st[3];
                m.country = co[0];
                m.countryName = co[1];
                return;
            }
        }
        m.city = city;
    }

    static String[] state(String id) {
        for (String[] s : STATES) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }

    static String[] country(String id) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    static String[] city(String name) {
        for (String[] c : CITIES) {
            if (c[1].equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }
}
