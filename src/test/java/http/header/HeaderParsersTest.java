/*
 * Feeds sample header and URL text to the parsers in http.header and checks the parts they expose.
 * Each parser exposes its parts as fields whose toString gives the text, plus maps for parameters.
 * The tests cover media types, Accept-Language ranking, the three HTTP cookie date forms,
 * Set-Cookie iteration, path normalising and URL splitting with percent-decoding.
 */
package http.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cookie.Cookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;

public class HeaderParsersTest {

    @Test
    public void mediaTypeSplitsTypeCharsetAndParameters() {
        MediaType html = new MediaType("text/html; charset=UTF-8");
        assertEquals("text", html.type.toString());
        assertEquals("html", html.subtype.toString());
        assertEquals("UTF-8", html.charset.toString());
        MediaType form = new MediaType("multipart/form-data; boundary=\"a b\"");
        // The quotes around the boundary value are removed when it is stored.
        assertEquals("a b", form.params.get("boundary"));
        // toString rebuilds the header from the parsed parts, printing the value without quotes.
        assertEquals("multipart/form-data; boundary=a b", form.toString());
    }

    @Test
    public void mediaTypeStopsAtTheEndOfMalformedParameters() {
        // An empty value after "=" gives an empty charset, not null.
        assertEquals("", new MediaType("text/plain;charset=").charset.toString());
        // A parameter with no "=" maps to an empty string.
        assertEquals("", new MediaType("text/plain;flag").params.get("flag"));
    }

    @Test
    public void acceptLanguageRanksByQualityThenOrder() {
        // es has q=0 and is dropped; it-CH has no q and still comes first, before fr with q=1; the
        // rest fall by q: 0.8, 0.5, 0.45. Irregular spacing after commas is accepted.
        AcceptLanguageParser parser = new AcceptLanguageParser("fr;q=1, de;q=0.5,en-GB;q=0.8,es;q=0,   it-CH, nl;q=0.45");
        assertEquals(Arrays.asList(new Locale("it", "CH"), new Locale("fr"), new Locale("en", "GB"),
                new Locale("de"), new Locale("nl")), parser.results);
    }

    @Test
    public void cookieDatesOfAllThreeFormsPrintAsRfc1123() {
        CookieDateParser date = new CookieDateParser();
        // The RFC 1123, RFC 850 and asctime forms of the same instant must all print in RFC 1123
        // form.
        for (String text : new String[]{"Sun, 06 Nov 1994 08:49:37 GMT", "Sunday, 06-Nov-94 08:49:37 GMT",
                "Sun Nov  6 08:49:37 1994"}) {
            date.setInput(text);
            // The input text is the failure message, so a failing form is named.
            assertEquals(text, "Sun, 06 Nov 1994 08:49:37 GMT", date.toString());
        }
        date.setInput("Monday, 01-Jan-30 00:00:00 GMT");
        // The two-digit year 30 is read as 2030.
        assertEquals(2030, date.year);
    }

    @Test
    public void setCookieIteratesCookiesWithPathAndDomain() {
        SetCookieParser parser = new SetCookieParser();
        // $Version applies to a, $Path after a attaches to a, $Domain after b attaches to b, and
        // the comma starts a new cookie; quotes are stripped from values.
        parser.setInput("$Version=\"1\"; a=\"x\"; $Path=\"/acme\", b=\"y\"; $Domain=\".example.com\"");
        ArrayList<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : parser) {
            cookies.add(cookie);
        }
        assertEquals(2, cookies.size());
        Cookie a = cookies.get(0);
        Cookie b = cookies.get(1);
        assertEquals("a=x /acme null 1", a.name + "=" + a.value + " " + a.path + " " + a.domain + " " + a.version);
        assertEquals("b=y null .example.com", b.name + "=" + b.value + " " + b.path + " " + b.domain);
        // setInput resets the parser so it can be iterated again, here with unquoted values.
        parser.setInput("a=x; $Path=/p, b=y");
        cookies.clear();
        for (Cookie cookie : parser) {
            cookies.add(cookie);
        }
        assertEquals("x /p y", cookies.get(0).value + " " + cookies.get(0).path + " " + cookies.get(1).value);
    }

    @Test
    public void urlPathNormalizerCollapsesDotsAndSlashes() {
        UrlPathNormalizer path = new UrlPathNormalizer("/a//b/./c/../d.txt");
        // The double slash collapses, "." is dropped and ".." removes c.
        assertEquals("/a/b/d.txt", path.toString());
        assertEquals("d.txt", path.fileName.toString());
        assertEquals("txt", path.extension.toString());
        // A segment that starts with a dot but is neither "." nor ".." is kept as it is.
        assertEquals("/b/.a/c", new UrlPathNormalizer("/b/.a/c").toString());
    }

    @Test
    public void parsedUrlSplitsAndDecodesItsParts() {
        ParsedUrl url = new ParsedUrl("http://example.com:8080/caf%C3%A9;v=1/x?q=1");
        assertEquals("http", url.scheme.toString());
        assertEquals("example.com", url.host.toString());
        assertEquals(8080, url.port);
        // The ;v=1 parameter is split off the path into pathParams.
        assertEquals("1", url.pathParams.get("v"));
        assertEquals("q=1", url.query.toString());
        // Printing decodes %C3%A9 to é and moves the path parameter after the last segment.
        assertEquals("http://example.com:8080/café/x;v=1?q=1", url.toString());
        // The invalid escape %zz stays literal, while the four-byte UTF-8 escape becomes one
        // supplementary character written as a surrogate pair.
        assertEquals("/a%zzb/\uD83D\uDE00", new ParsedUrl("/a%zzb/%F0%9F%98%80").pathSpan.toString());
        ParsedUrl bare = new ParsedUrl("example.com");
        // With no scheme, scheme's toString is null and the whole text is taken as the host.
        assertNull(bare.scheme.toString());
        assertEquals("example.com", bare.host.toString());
    }
}
