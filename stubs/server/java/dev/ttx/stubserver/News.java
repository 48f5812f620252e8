package dev.ttx.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/** api.md 4.11: news (PacJobNews keys); their files are served at the paths in photo_list. */
class News {
    private final StubServer s;

    News(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/news/getNewsList", this::getList);
        s.route("mobile/pacjob/news/getNewsDetailById", this::getDetail);
    }

    private JsonObject getList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject news : list(arr(s.db, "news"))) {
            rows.add(StubServer.view(news));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "created_date")).compareTo(String.valueOf(str(a, "created_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    /** Also marks the news read by the user. */
    private JsonObject getDetail(Req r) {
        JsonObject news = find(arr(s.db, "news"), "id", r.integer("news_id", 0));
        if (news == null) {
            throw new ApiError("ERROR_NEWS_NOT_FOUND");
        }
        boolean read = false;
        for (com.google.gson.JsonElement e : arr(news, "_read_by")) {
            read |= e.getAsString().equals(str(r.user, "username"));
        }
        if (!read) {
            arr(news, "_read_by").add(str(r.user, "username"));
        }
        return ok(StubServer.view(news));
    }
}
