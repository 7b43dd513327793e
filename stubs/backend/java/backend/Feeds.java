/*
 * Part of the stand-in for the app's REST server (see BackendServer): the news feed (posts with
 * photos, polls and votes, claps, comments and their likes, reports, pinning) and the user search
 * used for mentions.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;
import backend.Store.Comment;
import backend.Store.Image;
import backend.Store.PollAnswer;
import backend.Store.Post;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Feeds {

    private Feeds() {
    }

    static final int SHARED_WITH_DEPARTMENT = 10;
    static final int SHARED_WITH_ALL = 20;
    static final String POSTS = "feeds/api/posts/";

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("GET", "feeds/api/posts", (r, m) -> list(st, r));
        s.on("POST", "feeds/api/posts", (r, m) -> create(st, r));
        s.on("GET", "feeds/api/posts/(\\d+)", (r, m) -> detail(st, r, visible(st, r, m)));
        s.on("PUT", "feeds/api/posts/(\\d+)", (r, m) -> edit(st, r, visible(st, r, m)));
        s.on("DELETE", "feeds/api/posts/(\\d+)", (r, m) -> delete(st, r, visible(st, r, m)));
        s.on("POST", "feeds/api/posts/create_poll", (r, m) -> createPoll(st, r));
        s.on("POST", "feeds/api/posts/(\\d+)/vote", (r, m) -> vote(st, r, visible(st, r, m)));
        s.on("POST", "feeds/api/posts/(\\d+)/appreciate", (r, m) -> clap(st, r, visible(st, r, m)));
        s.on("GET", "feeds/api/posts/(\\d+)/appreciated_by", (r, m) -> clappers(st, r, visible(st, r, m)));
        s.on("GET", "feeds/api/posts/(\\d+)/comments", (r, m) -> comments(st, r, visible(st, r, m)));
        s.on("POST", "feeds/api/posts/(\\d+)/comments", (r, m) -> comment(st, r, visible(st, r, m)));
        s.on("POST", "feeds/api/comments/(\\d+)/like", (r, m) -> like(st, r, Integer.parseInt(m.group(1))));
        s.on("POST", "feeds/api/posts/(\\d+)/flag", (r, m) -> flag(st, r, visible(st, r, m)));
        s.on("POST", "feeds/api/posts/pinned_post", (r, m) -> pin(st, r));
        s.on("GET", "feeds/api/search_users", (r, m) -> searchUsers(st, r));
    }

    // ------------------------------------------------------------ shapes

    static Map<String, Object> userInfo(Store st, User u) {
        return J.map("pk", u.pk, "email", u.email, "first_name", u.first_name, "last_name", u.last_name,
                "profile_img", u.profile_pic, "departments", J.list(J.map("name", st.teamName(u))));
    }

    static boolean canSee(Store st, User viewer, Post p) {
        User author = st.user(p.author);
        return p.shared_with != SHARED_WITH_DEPARTMENT || viewer.pk == p.author || viewer.is_admin
                || (author != null && author.team == viewer.team);
    }

    static boolean pinned(Store st, Post p) {
        return p.priority && (p.priorTill == null || !st.today().isAfter(p.priorTill));
    }

    static boolean pollActive(Store st, Post p) {
        return st.now().isBefore(p.created.plus(Duration.ofDays(p.active_days)));
    }

    static Map<String, Object> pollInfo(Store st, User viewer, Post p) {
        boolean active = pollActive(st, p);
        int total = p.votes.size();
        int max = 0;
        for (PollAnswer a : p.answers) max = Math.max(max, votes(p, a));
        List<Object> answers = new ArrayList<>();
        for (PollAnswer a : p.answers) {
            int v = votes(p, a);
            answers.add(J.map("id", a.id, "question", p.id, "answer_text", a.text, "votes", v,
                    "has_voted", Integer.valueOf(a.id).equals(p.votes.get(viewer.pk)),
                    "percentage", total == 0 ? 0 : Math.round(100f * v / total),
                    "is_winner", !active && v > 0 && v == max));
        }
        String remaining = null;
        if (active) {
            Duration left = Duration.between(st.now(), p.created.plus(Duration.ofDays(p.active_days)));
            remaining = left.toDays() > 0 ? left.toDays() + " days" : Math.max(1, left.toHours()) + " hours";
        }
        return J.map("id", p.id, "question", p.title, "active_days", p.active_days, "answers", answers,
                "is_poll_active", active, "poll_remaining_time", remaining, "total_votes", total,
                "user_has_voted", p.votes.containsKey(viewer.pk));
    }

    private static int votes(Post p, PollAnswer a) {
        int n = 0;
        for (int v : p.votes.values()) if (v == a.id) n++;
        return n;
    }

    /** A post as Posts / FeedPinPostResponse read it. */
    static Map<String, Object> postJson(Store st, User viewer, Post p) {
        User author = st.user(p.author);
        List<Object> images = new ArrayList<>();
        for (Image i : p.images) {
            images.add(J.map("id", i.id, "image", i.path, "thumbnail_img_url", i.path, "display_img_url", i.path, "large_img_url", i.path));
        }
        long comments = st.comments.stream().filter(c -> c.post == p.id).count();
        return J.map(
                "id", p.id,
                "post_type", p.post_type,
                "title", p.title,
                "description", p.description,
                "images", images,
                "created_by", p.author,
                "created_by_user_info", author == null ? null : userInfo(st, author),
                "created_on", J.iso(p.created),
                "modified_by", p.author,
                "modified_on", J.iso(p.modified),
                "organization", st.org.pk,
                "shared_with", p.shared_with,
                "is_owner", viewer.pk == p.author,
                "can_edit", viewer.pk == p.author,
                "can_delete", viewer.pk == p.author || viewer.is_admin,
                "is_admin", viewer.is_admin,
                "comments_count", (int) comments,
                "appreciation_count", p.claps.size(),
                "has_appreciated", p.claps.containsKey(viewer.pk),
                "poll_info", p.post_type == 2 ? pollInfo(st, viewer, p) : null,
                "priority", pinned(st, p),
                "prior_till", pinned(st, p) && p.priorTill != null ? p.priorTill.format(J.DAY) : null,
                "active_days", p.active_days,
                "documents", new ArrayList<>(),
                "videos", new ArrayList<>(),
                "tagged_users", taggedUsers(p.description));
    }

    /** Users mentioned in a post's text, which carries "<tag><pk>..</pk>...</tag>" marks. */
    static List<Object> taggedUsers(String text) {
        List<Object> out = new ArrayList<>();
        if (text == null) return out;
        Matcher m = Pattern.compile("<tag><pk>(\\d+)</pk>").matcher(text);
        while (m.find()) out.add(Integer.parseInt(m.group(1)));
        return out;
    }

    private static Post visible(Store st, Req r, Matcher m) {
        Post p = st.post(Integer.parseInt(m.group(1)));
        if (p == null || !canSee(st, r.user, p)) throw Fail.of(404, "detail", "Not found.");
        return p;
    }

    private static int page(Req r) {
        Integer p = r.i("page");
        return p == null || p < 1 ? 1 : p;
    }

    private static String url(Req r, String path) {
        return r.root + BackendServer.API.substring(1) + path;
    }

    // ------------------------------------------------------------ posts

    /** GET feeds/api/posts/?page=: pinned posts first, then newest first; 10 a page. */
    static Object list(Store st, Req r) {
        List<Post> seen = new ArrayList<>();
        for (Post p : st.posts) if (canSee(st, r.user, p)) seen.add(p);
        seen.sort(Comparator.comparing((Post p) -> !pinned(st, p)).thenComparing((Post p) -> p.created, Comparator.reverseOrder()));
        List<Object> all = new ArrayList<>();
        for (Post p : seen) all.add(postJson(st, r.user, p));
        return J.page(all, page(r), 10, url(r, POSTS));
    }

    /** GET feeds/api/posts/{id}/: the post plus everyone who clapped (FeedDetailResponse). */
    static Object detail(Store st, Req r, Post p) {
        Map<String, Object> out = postJson(st, r.user, p);
        out.put("appreciated_by", clapList(st, p));
        return out;
    }

    private static List<Object> clapList(Store st, Post p) {
        List<Map.Entry<Integer, Instant>> claps = new ArrayList<>(p.claps.entrySet());
        claps.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Instant> c : claps) {
            User u = st.user(c.getKey());
            if (u != null) out.add(J.map("user_info", userInfo(st, u), "created_on", J.iso(c.getValue())));
        }
        return out;
    }

    private static void addUploads(Store st, Req r, Post p) {
        for (Upload u : r.files) if (u.size > 0) st.addImage(p);
    }

    /** POST feeds/api/posts/ (multipart title, description, images, shared_with). */
    static Object create(Store st, Req r) {
        Post p = new Post();
        p.author = r.user.pk;
        p.title = r.s("title", "").trim();
        p.description = r.s("description", "").trim();
        p.shared_with = r.i("shared_with") == null ? SHARED_WITH_ALL : r.i("shared_with");
        if (p.shared_with != SHARED_WITH_ALL && p.shared_with != SHARED_WITH_DEPARTMENT) {
            throw Fail.of(400, "shared_with", J.list("\"" + p.shared_with + "\" is not a valid choice."));
        }
        boolean hasImages = r.files.stream().anyMatch(u -> u.size > 0);
        if (p.title.isEmpty() && p.description.isEmpty() && !hasImages) {
            throw new Fail(400, J.map("non_field_errors", J.list("Write something or add a photo.")));
        }
        p.id = st.id("post");
        p.created = st.now();
        p.modified = p.created;
        addUploads(st, r, p);
        st.posts.add(p);
        return Reply.json(201, postJson(st, r.user, p));
    }

    /** PUT feeds/api/posts/{id}/ (multipart title, description, new images, delete_image_ids). */
    static Object edit(Store st, Req r, Post p) {
        if (p.author != r.user.pk) throw Fail.of(403, "detail", "You can only edit your own posts.");
        if (r.has("title")) p.title = r.s("title").trim();
        if (r.has("description")) p.description = r.s("description").trim();
        Matcher ids = Pattern.compile("\\d+").matcher(r.s("delete_image_ids", ""));
        while (ids.find()) {
            int id = Integer.parseInt(ids.group());
            p.images.removeIf(i -> i.id == id);
        }
        addUploads(st, r, p);
        if (p.title.isEmpty() && J.str(p.description).isEmpty() && p.images.isEmpty() && p.post_type == 1) {
            throw new Fail(400, J.map("non_field_errors", J.list("Write something or add a photo.")));
        }
        p.modified = st.now();
        return postJson(st, r.user, p);
    }

    static Object delete(Store st, Req r, Post p) {
        if (p.author != r.user.pk && !r.user.is_admin) throw Fail.of(403, "detail", "You can only delete your own posts.");
        st.posts.remove(p);
        st.comments.removeIf(c -> c.post == p.id);
        return Reply.noContent();
    }

    /** POST feeds/api/posts/create_poll/ {title, shared_with, answers, active_days}. */
    static Object createPoll(Store st, Req r) {
        String question = r.s("title", "").trim();
        if (question.isEmpty()) throw Fail.of(400, "title", J.list("This field may not be blank."));
        List<String> answers = new ArrayList<>();
        JsonElement a = r.jsonObject().get("answers");
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : (JsonArray) a) {
                if (e != null && !e.isJsonNull() && !e.getAsString().trim().isEmpty()) answers.add(e.getAsString().trim());
            }
        }
        if (answers.size() < 2) throw Fail.of(400, "answers", J.list("A poll needs at least two answers."));
        int days = r.i("active_days") == null ? 7 : r.i("active_days");
        if (days < 1 || days > 30) throw Fail.of(400, "active_days", J.list("Choose between 1 and 30 days."));
        Post p = new Post();
        p.id = st.id("post");
        p.author = r.user.pk;
        p.post_type = 2;
        p.title = question;
        p.description = "";
        p.active_days = days;
        p.shared_with = r.i("shared_with") == null ? SHARED_WITH_ALL : r.i("shared_with");
        p.created = st.now();
        p.modified = p.created;
        for (String text : answers) st.addAnswer(p, text);
        st.posts.add(p);
        return Reply.json(201, postJson(st, r.user, p));
    }

    /** POST feeds/api/posts/{id}/vote/ {"answer_id"}: one vote per user while the poll runs. */
    static Object vote(Store st, Req r, Post p) {
        if (p.post_type != 2) throw Fail.of(400, "detail", "This post is not a poll.");
        if (!pollActive(st, p)) throw Fail.of(400, "detail", "This poll has closed.");
        if (p.votes.containsKey(r.user.pk)) throw Fail.of(400, "detail", "You have already voted on this poll.");
        Integer answer = r.i("answer_id");
        if (answer == null || p.answers.stream().noneMatch(x -> x.id == answer)) {
            throw Fail.of(400, "answer_id", J.list("Choose one of the poll's answers."));
        }
        p.votes.put(r.user.pk, answer);
        return postJson(st, r.user, p);
    }

    /** POST feeds/api/posts/{id}/appreciate/: claps or takes the clap back. */
    static Object clap(Store st, Req r, Post p) {
        boolean liked;
        if (p.claps.containsKey(r.user.pk)) {
            p.claps.remove(r.user.pk);
            liked = false;
        } else {
            p.claps.put(r.user.pk, st.now());
            liked = true;
        }
        return J.map("count", p.claps.size(), "liked", liked, "user_info", userInfo(st, r.user),
                "message", liked ? "You clapped for this post." : "You took your clap back.");
    }

    /** GET feeds/api/posts/{id}/appreciated_by/?page=. */
    static Object clappers(Store st, Req r, Post p) {
        return J.page(clapList(st, p), page(r), 3, url(r, POSTS + p.id + "/appreciated_by/"));
    }

    static Map<String, Object> commentJson(Store st, User viewer, Comment c) {
        User author = st.user(c.author);
        long count = st.comments.stream().filter(x -> x.post == c.post).count();
        return J.map("id", c.id, "post", c.post, "content", c.content, "created_by", c.author,
                "created_on", J.iso(c.created), "commented_by_user_info", author == null ? null : userInfo(st, author),
                "liked_count", c.likes.size(), "has_liked", c.likes.contains(viewer.pk), "count", (int) count);
    }

    /** GET feeds/api/posts/{id}/comments/?page=: newest first, 10 a page. */
    static Object comments(Store st, Req r, Post p) {
        List<Object> all = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            Comment c = st.comments.get(i);
            if (c.post == p.id) all.add(commentJson(st, r.user, c));
        }
        return J.page(all, page(r), 10, url(r, POSTS + p.id + "/comments/"));
    }

    /** POST feeds/api/posts/{id}/comments/ {"content"}. */
    static Object comment(Store st, Req r, Post p) {
        String content = r.s("content", "").trim();
        if (content.isEmpty()) throw Fail.of(400, "content", J.list("This field may not be blank."));
        Comment c = new Comment();
        c.id = st.id("comment");
        c.post = p.id;
        c.author = r.user.pk;
        c.content = content;
        c.created = st.now();
        st.comments.add(c);
        return Reply.json(201, commentJson(st, r.user, c));
    }

    /** POST feeds/api/comments/{id}/like/: likes or unlikes a comment. */
    static Object like(Store st, Req r, int id) {
        for (Comment c : st.comments) {
            if (c.id != id) continue;
            Post p = st.post(c.post);
            if (p == null || !canSee(st, r.user, p)) break;
            boolean liked = c.likes.add(r.user.pk);
            if (!liked) c.likes.remove(r.user.pk);
            return J.map("count", c.likes.size(), "liked", liked, "user_info", userInfo(st, r.user),
                    "message", liked ? "You liked this comment." : "You unliked this comment.");
        }
        throw Fail.of(404, "detail", "Not found.");
    }

    /** POST feeds/api/posts/{id}/flag/ {"notes"}: reports the post to the administrators. */
    static Object flag(Store st, Req r, Post p) {
        if (!p.flaggedBy.add(r.user.pk)) throw Fail.of(400, "detail", "You have already reported this post.");
        p.flagNotes.add(r.s("notes", ""));
        for (User u : st.users) {
            if (u.is_admin && u.pk != r.user.pk) st.notify(u.pk, "A post was reported: " + J.str(p.title), null, null);
        }
        return J.map("detail", "Thank you. The post has been reported.");
    }

    /** POST feeds/api/posts/pinned_post/ [post_id, prior_till days]: admins pin a post for some days, or unpin it. */
    static Object pin(Store st, Req r) {
        if (!r.user.is_admin) throw Fail.of(403, "detail", "Only administrators can pin posts.");
        Integer id = r.i("post_id");
        Post p = id == null ? null : st.post(id);
        if (p == null) throw Fail.of(404, "detail", "Not found.");
        if (pinned(st, p)) {
            p.priority = false;
            p.priorTill = null;
        } else {
            Integer days = r.i("prior_till");
            p.priority = true;
            p.priorTill = days == null || days <= 0 ? null : st.today().plusDays(days);
        }
        return postJson(st, r.user, p);
    }

    /** GET feeds/api/search_users/?term=: other users whose name or email contains the text. */
    static Object searchUsers(Store st, Req r) {
        String term = r.s("term", "").trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (User u : st.users) {
            if (u.pk == r.user.pk || !u.is_active) continue;
            String hay = (u.fullName() + " " + u.email).toLowerCase(Locale.ROOT);
            if (term.isEmpty() || hay.contains(term)) {
                out.add(J.map("pk", u.pk, "first_name", u.first_name, "last_name", u.last_name, "profile_img", u.profile_pic));
            }
        }
        return out;
    }
}
