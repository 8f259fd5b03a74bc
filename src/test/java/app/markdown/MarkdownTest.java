/*
 * Tests render Markdown through the repo item screen's release-card builder and check the Android
 * spans and TextView settings that result. render() registers a RepoItem under its name, starts
 * the activity with an intent carrying that name, and runs ItemListBuilder directly on a
 * one-release JSONArray. It then returns the value view of the first card. spanned() turns the
 * spans of one type into the texts they cover, so the tests compare strings instead of offsets.
 */
package app.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.Margins;
import app.markdown.block.ColorSet;
import app.markdown.core.BlockMarginRule;
import app.repo.dialog.ItemListBuilder;
import app.repo.dialog.RepoItem;
import app.ui.ExpandedCardBinding;
import fun.fpa.repo.RepoItemAct;

@RunWith(RobolectricTestRunner.class)
public class MarkdownTest {

    private static TextView render(String markdown) throws Exception {
        // The intent carries only the name, so the item is put in the static cache under that same
        // key before the activity is created.
        RepoItem item = new RepoItem();
        item.name = "notes";
        RepoItemAct.itemCache.put(item.name, item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepoItemAct.class).putExtra("3828156139640688501", item.name);
        // Only create() runs, so the activity is not resumed.
        RepoItemAct activity = Robolectric.buildActivity(RepoItemAct.class, intent).create().get();
        JSONArray releases = new JSONArray().put(new JSONObject().put("3828154352934293365", markdown));
        // The builder runs synchronously on the test thread, so the card is in the container when
        // this returns.
        new ItemListBuilder(activity, activity.binding, releases, item, 0).run();
        return (TextView) ExpandedCardBinding.bind(activity.binding.container.getChildAt(0)).valueView;
    }

    // The text each span of the type covers
    private static <T> List<String> spanned(Spanned text, Class<T> type) {
        List<String> covered = new ArrayList<>();
        // Results follow getSpans order, which later asserts rely on for bold before italic.
        for (T span : text.getSpans(0, text.length(), type)) {
            covered.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return covered;
    }

    @Test
    public void notesRenderAsStyledTextWithoutMarkdownSyntax() throws Exception {
        Spanned text = (Spanned) render("# Title\n\nSome **bold**, *italic*, `code` and [a link](https://example.org).\n\n"
                + "- one\n- two\n\n3. three\n4. four\n\n> quoted\n\n```\nblock\n```").getText();
        // The markup characters are gone: "- " is stripped from bullet items, while ordered items
        // keep their numbers "3." and "4." as text.
        assertEquals("Title\n\nSome bold, italic, code and a link.\n\none\ntwo\n\n3. three\n4. four\n\nquoted\n\nblock",
                text.toString());
        assertEquals(List.of("Title"), spanned(text, RelativeSizeSpan.class));
        // The heading span at offset 0 doubles the text size.
        assertEquals(2f, text.getSpans(0, 1, RelativeSizeSpan.class)[0].getSizeChange(), 0f);
        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals(Typeface.ITALIC, styles[1].getStyle());
        assertEquals(List.of("bold", "italic"), spanned(text, StyleSpan.class));
        // Inline code and the fenced block both get a TypefaceSpan.
        assertEquals(List.of("code", "block"), spanned(text, TypefaceSpan.class));
        assertEquals(List.of("a link"), spanned(text, URLSpan.class));
        assertEquals("https://example.org", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        assertEquals(List.of("one", "two"), spanned(text, BulletSpan.class));
        // BulletSpan and QuoteSpan implement LeadingMarginSpan, so "one", "two" and "quoted"
        // appear alongside the ordered items. The list is sorted because getSpans order is not
        // relied on here.
        assertEquals(List.of("3. three", "4. four", "one", "quoted", "two"), sorted(spanned(text, LeadingMarginSpan.class)));
        assertEquals(List.of("quoted"), spanned(text, QuoteSpan.class));
    }

    private static List<String> sorted(List<String> list) {
        // A null comparator sorts in natural order, in place.
        list.sort(null);
        return list;
    }

    @Test
    public void plainTextStaysPlain() throws Exception {
        Spanned text = (Spanned) render("Just words,\nin two lines.").getText();
        // A single newline inside a paragraph becomes a space.
        assertEquals("Just words, in two lines.", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), CharacterStyle.class).length);
        assertEquals(0, text.getSpans(0, text.length(), ParagraphStyle.class).length);
    }

    @Test
    public void marginAndColourFormsSetTheTextView() throws Exception {
        TextView view = render("text");
        // The default left padding is 1 dp rounded to pixels: (int)(1 × density + 0.5). At density
        // 1.0 this is 1. The line spacing is 4 dp in the same way.
        assertEquals(view.getPaddingLeft(), (int) (1 * view.getResources().getDisplayMetrics().density + 0.5f));
        assertEquals((int) (4 * view.getResources().getDisplayMetrics().density + 0.5f), view.getLineSpacingExtra(), 0f);

        // Values from Margins are applied as raw pixels: lineWidth 3 becomes the top padding and
        // spacing 6 becomes the line spacing.
        Margins margins = new Margins();
        margins.spacing = 6;
        margins.lineWidth = 3;
        new BlockMarginRule(margins).beforeSetText(view, null);
        assertEquals(3, view.getPaddingTop());
        assertEquals(6f, view.getLineSpacingExtra(), 0f);
        // The three colours become the link colour and the highlight colour in that order, and a
        // background is set.
        new BlockMarginRule(new ColorSet(0xFF112233, 0xFF445566, 0xFF778899)).beforeSetText(view, null);
        assertEquals(0xFF112233, view.getLinkTextColors().getDefaultColor());
        assertEquals(0xFF445566, view.getHighlightColor());
        assertTrue(view.getBackground() != null);
    }
}
