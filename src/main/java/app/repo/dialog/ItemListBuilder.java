/*
 * Builds UI on the main thread in one of two modes chosen by kind. With kind 0 it fills a
 * RepoItemAct container from a JSON array of entries. Entries are grouped by one string field in
 * first-seen order, and each group becomes a card whose title, update time and Markdown body come
 * from its first entry, with one clickable row per entry. The body goes through a pipeline
 * assembled here: plugins are ordered and configure the parser, visitors and span factories, the
 * text is fed line by line, inlines are parsed, and the tree is rendered to spans, with plugin
 * hooks around rendering and setting text. Any other kind shows a probe-result dialog on a
 * UserManagementActivity.
 */
package app.repo.dialog;

import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import fun.fpa.InstallResult;
import fun.fpa.R;
import fun.fpa.UserEntry;
import fun.fpa.repo.RepoItemAct;
import fun.fpa.scope.EntryRegistry;
import fun.fpa.user.UserManagementActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.apk.ActionClickListener;
import app.async.UiTask;
import app.binding.RepoItemBinding;
import app.blocks.BlockParser;
import dialog.AlertDialogParams;
import app.compat.BaseActivity;
import app.bundle.Holder;
import app.bundle.Pair;
import app.data.Margins;
import app.sheet.DialogPresenter;
import app.check.FontSource;
import app.lists.ListHandler;
import app.options.DefaultRenderOptions;
import app.markdown.MediaHandler;
import app.style.SpanBuilder;
import app.markdown.RenderPlugin;
import app.markdown.RenderedText;
import app.markdown.SpanRecord;
import app.markdown.block.ChildVisitor;
import app.markdown.block.ColorSet;
import app.markdown.block.TreeProcessor;
import app.markdown.core.BlockMarginRule;
import app.markdown.core.BlockStyle;
import app.markdown.inline.InlineStyleRule;
import app.markdown.tree.TreeStyleRule;
import org.commonmark.node.Document;
import app.parser.EntryFactory;
import app.parser.MarkdownState;
import app.registry.SpanFactoryRegistry;
import app.render.NodeVisitor;
import app.strings.StringDecryptor;
import app.text.ErrorMessages;
import app.ui.ExpandedCardBinding;
import app.users.ui.UserRow;
import app.util.Support;

public final class ItemListBuilder implements UiTask {

    /**
     * Selects the branch in run(): 0 builds the cards, every other value shows the probe dialog.
     */
    public final int kind;
    public final BaseActivity host;
    /**
     * For kind 0 a RepoItemBinding whose container receives the cards; otherwise a UserRow whose
     * name goes into the dialog text.
     */
    public final Object payload;
    /**
     * For kind 0 the JSONArray of entries; otherwise the UserEntry passed to describeItem.
     */
    public final Object data;
    /**
     * For kind 0 the RepoItem, possibly null, that supplies fallback counts and is handed to the
     * row click listeners; otherwise the InstallResult of the probe, where null means the probe
     * failed.
     */
    public final Object extra;

    public ItemListBuilder(BaseActivity host, Object payload, Object data, Object extra, int kind) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        JSONArray entries;
        Object data = this.data;
        Object payload = this.payload;
        Object extra = this.extra;
        BaseActivity host = this.host;
        switch (this.kind) {
            case 0:
                RepoItemAct activity = (RepoItemAct) host;
                RepoItemBinding binding = (RepoItemBinding) payload;
                ((LinearLayout) binding.container).removeAllViews();
                // LinkedHashMap keeps groups in the order their key first appears, so cards follow
                // the array order; for example keys a, b, a give a card for a holding two entries,
                // then a card for b.
                LinkedHashMap<String, List<JSONObject>> groups = new LinkedHashMap<>();
                int x = 0;
                while (true) {
                    entries = (JSONArray) data;
                    if (x >= entries.length()) {
                        break;
                    }
                    // optJSONObject returns null for elements that are not objects, so those
                    // elements are skipped rather than failing the whole list.
                    JSONObject entry = entries.optJSONObject(x);
                    if (entry != null) {
                        // Entries lacking the grouping field all get the same fallback key from
                        // optString and so share one group.
                        String key = entry.optString(StringDecryptor.decrypt(3828154507553116021L));
                        List<JSONObject> bucket = groups.get(key);
                        if (bucket == null) {
                            bucket = new ArrayList<>();
                            groups.put(key, bucket);
                        }
                        bucket.add(entry);
                    }
                    x++;
                }
                for (String groupKey : groups.keySet()) {
                    List<JSONObject> bucket = groups.get(groupKey);
                    if (bucket != null && !bucket.isEmpty()) {
                        // Only the first entry of a group supplies the card header and body; the
                        // others only add rows further down.
                        JSONObject primary = bucket.get(0);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        // Inflated with a null parent, so the card gets its layout params only
                        // when it is added to the container.
                        ExpandedCardBinding card = ExpandedCardBinding.bind(inflater.inflate(R.layout.user_item_card, null, false));
                        String firstKey = StringDecryptor.decrypt(3828154490373246837L);
                        String firstPart = primary.optString(firstKey);
                        String secondKey = StringDecryptor.decrypt(3828154443128606581L);
                        String secondPart = primary.optString(secondKey);
                        String titleText = activity.getString(R.string.version, firstPart, secondPart);
                        TextView titleView = (TextView) card.titleView;
                        titleView.setText(titleText);
                        TextView badgeView = (TextView) card.badgeView;
                        // GONE, so the badge takes no space.
                        badgeView.setVisibility(View.GONE);
                        // optLong gives 0 when the field is missing or not numeric, and that 0 is
                        // formatted like any other time.
                        long timestamp = primary.optLong(StringDecryptor.decrypt(3828154408768868213L));
                        String dateText = RepoItemAct.dateFormat.format(timestamp);
                        String timestampText = activity.getString(R.string.update_time, dateText);
                        TextView timestampView = (TextView) card.subtitleView;
                        timestampView.setText(timestampText);
                        // Six plugins are added in all, with BlockMarginRule in three
                        // configurations; 3 is only the initial capacity.
                        ArrayList<RenderPlugin> plugins = new ArrayList<>(3);
                        TextView.BufferType buffer = TextView.BufferType.SPANNABLE;
                        plugins.add(new BlockMarginRule());
                        plugins.add(new InlineStyleRule(1));
                        plugins.add(new TreeStyleRule());

                        // Pixel sizes are dp times the display density, rounded by adding 0.5
                        // before truncating; at density 2.75 the 4 dp spacing becomes (int) 11.5 =
                        // 11 and the 1 dp line width (int) 3.25 = 3.
                        float scale = activity.getResources().getDisplayMetrics().density;
                        Margins margins = new Margins();
                        margins.lineWidth = -1;
                        margins.spacing = (int) (4 * scale + 0.5f);
                        margins.lineWidth = (int) (1 * scale + 0.5f);
                        // A separate Margins holding only spacing and lineWidth is what the margin
                        // rule receives.
                        Margins resolvedMargins = new Margins();
                        resolvedMargins.spacing = margins.spacing;
                        resolvedMargins.lineWidth = margins.lineWidth;
                        plugins.add(new BlockMarginRule(resolvedMargins));

                        plugins.add(new InlineStyleRule(0));
                        int linkColor;
                        // Reads the theme's link colour; getColor falls back to 0 when the
                        // attribute is absent, and recycle in finally releases the TypedArray even
                        // if reading throws.
                        TypedValue linkValue = new TypedValue();
                        int[] linkAttr = new int[]{android.R.attr.textColorLink};
                        TypedArray linkAttrs = activity.obtainStyledAttributes(linkValue.data, linkAttr);
                        try {
                            linkColor = linkAttrs.getColor(0, 0);
                        } finally {
                            linkAttrs.recycle();
                        }
                        int blockColor;
                        // Same lookup for the window background colour, with the same fallback of
                        // 0.
                        TypedValue blockValue = new TypedValue();
                        int[] blockAttr = new int[]{android.R.attr.colorBackground};
                        TypedArray blockAttrs = activity.obtainStyledAttributes(blockValue.data, blockAttr);
                        try {
                            blockColor = blockAttrs.getColor(0, 0);
                        } finally {
                            blockAttrs.recycle();
                        }
                        // The link colour fills the first two slots and the background colour the
                        // third.
                        ColorSet colors = new ColorSet(linkColor, linkColor, blockColor);
                        plugins.add(new BlockMarginRule(colors));
                        if (plugins.isEmpty()) {
                            String errorMsg = StringDecryptor.decrypt(3830768450419265397L);
                            throw new IllegalStateException(errorMsg);
                        } else {
                            int pluginCount = plugins.size();
                            ArrayList<RenderPlugin> sorted = new ArrayList<>(pluginCount);
                            HashSet<RenderPlugin> processing = new HashSet<>(3);
                            // Rebuilds the list without repeats; every BlockMarginRule or subclass
                            // is inserted at index 0, so margin rules come first in reverse order
                            // of adding and the rest keep their order. The six plugins above end
                            // up as BlockMarginRule(colors), BlockMarginRule(margins),
                            // BlockMarginRule(), InlineStyleRule(1), TreeStyleRule,
                            // InlineStyleRule(0).
                            for (RenderPlugin plugin : plugins) {
                                if (!sorted.contains(plugin)) {
                                    if (processing.contains(plugin)) {
                                        String errorMsg = StringDecryptor.decrypt(3830767114684436341L) + processing;
                                        throw new IllegalStateException(errorMsg);
                                    }
                                    processing.add(plugin);
                                    processing.remove(plugin);
                                    if (!sorted.contains(plugin)) {
                                        // Block margin rules are placed ahead of all other plugins
                                        if (BlockMarginRule.class.isAssignableFrom(plugin.getClass())) {
                                            sorted.add(0, plugin);
                                        } else {
                                            sorted.add(plugin);
                                        }
                                    }
                                }
                            }
                            // Collects what plugins contribute in configureParser; below, first is
                            // read as extra block parser factories, second as delimiter
                            // processors, third as post-processors and fourth as the set of
                            // enabled block types.
                            Holder parserConfig = new Holder(8);
                            float density = activity.getResources().getDisplayMetrics().density;
                            // The -1 values are overwritten just below, so every size ends up
                            // scaled: 8, 24, 4, 1, 1 and 4 dp.
                            BlockStyle sizes = new BlockStyle();
                            sizes.breakHeight = -1;
                            sizes.dividerHeight = -1;
                            sizes.codeMargin = (int) (8 * density + 0.5f);
                            sizes.blockMargin = (int) (24 * density + 0.5f);
                            sizes.blockWidth = (int) (4 * density + 0.5f);
                            sizes.lineHeight = (int) (1 * density + 0.5f);
                            sizes.breakHeight = (int) (1 * density + 0.5f);
                            sizes.dividerHeight = (int) (4 * density + 0.5f);

                            ExpandedCardBinding renderConfig = new ExpandedCardBinding();
                            EntryRegistry handlerRegistry = new EntryRegistry(2);
                            EntryRegistry spanRegistry = new EntryRegistry(1);
                            // Each plugin, in sorted order, contributes to the parser config, runs
                            // its own setup, and then registers node visitors in handlerRegistry
                            // and span factories in spanRegistry.
                            for (RenderPlugin plugin : sorted) {
                                plugin.configureParser(parserConfig);
                                plugin.configure();
                                plugin.configureVisitors(handlerRegistry);
                                plugin.configureSpans(spanRegistry);
                            }

                            // A field-by-field copy of the sizes becomes the render
                            // configuration's root.
                            BlockStyle sizesCopy = new BlockStyle();
                            sizesCopy.blockMargin = sizes.blockMargin;
                            sizesCopy.blockWidth = sizes.blockWidth;
                            sizesCopy.lineHeight = sizes.lineHeight;
                            sizesCopy.codeMargin = sizes.codeMargin;
                            sizesCopy.breakHeight = sizes.breakHeight;
                            sizesCopy.dividerHeight = sizes.dividerHeight;

                            // Rendering sees the span factories only through this unmodifiable
                            // view, so it cannot register more of them.
                            Map factories = Collections.unmodifiableMap(spanRegistry.entries);
                            SpanFactoryRegistry spanFactories = new SpanFactoryRegistry(7, factories);

                            renderConfig.root = sizesCopy;
                            renderConfig.badgeView = spanFactories;
                            // Each unset slot of the render configuration gets a default instance;
                            // slots the constructor already fills are left as they are.
                            if (renderConfig.layout == null) {
                                renderConfig.layout = new FontSource(5);
                            }
                            if (renderConfig.valueView == null) {
                                renderConfig.valueView = new FontSource(7);
                            }
                            if (renderConfig.subtitleView == null) {
                                renderConfig.subtitleView = new MediaHandler();
                            }
                            if (renderConfig.extraView == null) {
                                renderConfig.extraView = new FontSource(6);
                            }
                            if (renderConfig.titleView == null) {
                                renderConfig.titleView = new ListHandler();
                            }

                            NodeVisitor config = new NodeVisitor(renderConfig);
                            // The block parser factories are the configured ones, followed by the
                            // core factory of each enabled block type, in that set's iteration
                            // order.
                            ArrayList configuredFactories = (ArrayList) parserConfig.first;
                            Set enabledBlockTypes = (LinkedHashSet) parserConfig.fourth;
                            ArrayList blockParserFactories = new ArrayList<>();
                            blockParserFactories.addAll(configuredFactories);
                            for (Class extension : (Set<Class>) enabledBlockTypes) {
                                blockParserFactories.add(MarkdownState.factoriesByType.get(extension));
                            }

                            DefaultRenderOptions inlineParserFactory = new DefaultRenderOptions();
                            ArrayList postProcessors = (ArrayList) parserConfig.third;
                            ArrayList delimiterProcessors = (ArrayList) parserConfig.second;
                            Map defaultMappings = Collections.emptyMap();
                            Pair inlineContext = new Pair(delimiterProcessors, defaultMappings, 25, false);
                            new EntryFactory(inlineContext);

                            List<RenderPlugin> orderedPlugins = Collections.unmodifiableList(sorted);
                            String markdown = primary.optString(StringDecryptor.decrypt(3828154352934293365L));
                            if (markdown == null) {
                                String errorMsg = StringDecryptor.decrypt(3829013814544928629L);
                                throw new NullPointerException(errorMsg);
                            }
                            // state holds the open blocks, the definitions collected while lines
                            // are fed and the block parsers that later parse inlines.
                            MarkdownState state = new MarkdownState(blockParserFactories, inlineParserFactory, delimiterProcessors);
                            // Feed the text to the parser line by line
                            int cursor = 0;
                            // Each pass scans from cursor for the next \n or \r and feeds the text
                            // before it; \r\n counts as one break, so "a\r\nb" feeds "a" then "b".
                            // When no break remains, text after the last break is fed only if
                            // non-empty, so "a\n" feeds just "a" and an empty string feeds
                            // nothing.
                            while (true) {
                                int end = markdown.length();
                                int n = -1;
                                for (int cursor3 = cursor; cursor3 < end; ++cursor3) {
                                    int c = markdown.charAt(cursor3);
                                    if (c == '\n' || c == '\r') {
                                        n = cursor3;
                                        break;
                                    }

                                    n = -1;
                                }
                                if (n == -1) {
                                    if (markdown.length() > 0 && (cursor == 0 || cursor < markdown.length())) {
                                        state.parseLine(markdown.substring(cursor));
                                    }
                                    // Every still-open block is closed before inline parsing, and
                                    // the inline parser is built only now so it sees all
                                    // definitions gathered during the line feed.
                                    state.finalizeBlocks(state.openBlocks);
                                    LinkedHashMap definitions = state.definitions;
                                    ArrayList processors = (ArrayList) state.delimiterProcessors;
                                    Pair parsedContext = new Pair(processors, definitions, 25, false);
                                    EntryFactory inlineParser = new EntryFactory(parsedContext);
                                    // Each block parser parses its inline content with the same
                                    // inline parser.
                                    Iterator it = state.blockParsers.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            Document document = (Document) state.documentParser.document;
                                            Iterator itProcessors = postProcessors.iterator();
                                            while (true) {
                                                if (!itProcessors.hasNext()) {
                                                    // beforeRender hooks run first, then a NodeVisitor
                                                    // walks the document using the unmodifiable handler
                                                    // map, then afterRender hooks receive that visitor.
                                                    for (RenderPlugin plugin : orderedPlugins) {
                                                        plugin.beforeRender();
                                                    }
                                                    EntryRegistry currentNode = new EntryRegistry(3);
                                                    DefaultRenderOptions options = new DefaultRenderOptions();
                                                    SpanBuilder output = new SpanBuilder();
                                                    Map handlers = Collections.unmodifiableMap(handlerRegistry.entries);
                                                    NodeVisitor renderer = new NodeVisitor(config, currentNode, output, handlers, options, 6);
                                                    renderer.visit(document);
                                                    for (RenderPlugin plugin : orderedPlugins) {
                                                        plugin.afterRender(renderer);
                                                    }
                                                    // The rendered text is copied into a RenderedText,
                                                    // and each recorded span is applied with its own
                                                    // start, end and flags in the deque's iteration
                                                    // order.
                                                    SpanBuilder rendered = (SpanBuilder) renderer.value;
                                                    SpannableStringBuilder body = new RenderedText(rendered.builder);
                                                    for (SpanRecord record : (ArrayDeque<SpanRecord>) rendered.spans) {
                                                        Object span = record.span;
                                                        int last = record.end;
                                                        int flags = record.flags;
                                                        body.setSpan(span, record.start, last, flags);
                                                    }
                                                    // If rendering produced no text but the source is
                                                    // non-empty, the raw Markdown is shown as plain
                                                    // text, so a non-empty source never gives a blank
                                                    // body.
                                                    if (TextUtils.isEmpty(body) && !TextUtils.isEmpty(markdown)) {
                                                        body = new SpannableStringBuilder(markdown);
                                                    }
                                                    TextView detailField = (TextView) card.valueView;
                                                    // Plugins can adjust the text and view just before
                                                    // and after the text is set; the SPANNABLE buffer
                                                    // type keeps the spans on the view.
                                                    for (RenderPlugin plugin : orderedPlugins) {
                                                        plugin.beforeSetText(detailField, body);
                                                    }
                                                    detailField.setText(body, buffer);
                                                    for (RenderPlugin plugin : orderedPlugins) {
                                                        plugin.afterSetText(detailField);
                                                    }
                                                    // A 999-line limit keeps long bodies from being cut
                                                    // off by a smaller limit.
                                                    detailField.setMaxLines(999);
                                                    ((LinearLayout) binding.container).addView((MaterialCardView) card.root);
                                                    // One row per entry in the group, including the
                                                    // first entry that supplied the card header.
                                                    Iterator iterator = bucket.iterator();
                                                    while (iterator.hasNext()) {
                                                        JSONObject entryObject = (JSONObject) iterator.next();
                                                        String valueKey = StringDecryptor.decrypt(3828154309984620405L);
                                                        String entryValue = entryObject.optString(valueKey);
                                                        TextView entryView = new TextView(activity);
                                                        String entryText = activity.getString(R.string.release_entry, entryValue);
                                                        String firstCountKey = StringDecryptor.decrypt(3828155053013962613L);
                                                        String firstFallbackKey = StringDecryptor.decrypt(3828155014359256949L);
                                                        RepoItem repoItem = (RepoItem) extra;
                                                        // Each count comes from the entry, then from the
                                                        // group's first entry, then from the RepoItem, else
                                                        // 0; an entry without the field whose first entry
                                                        // has 5 shows 5.
                                                        int firstCount = entryObject.optInt(firstCountKey, primary.optInt(firstFallbackKey, repoItem == null ? 0 : repoItem.firstCount));
                                                        String secondCountKey = StringDecryptor.decrypt(3828154975704551285L);
                                                        String secondFallbackKey = StringDecryptor.decrypt(3828154924164943733L);
                                                        int secondCount = entryObject.optInt(secondCountKey, primary.optInt(secondFallbackKey, repoItem == null ? 0 : repoItem.secondCount));
                                                        ArrayList<String> counters = new ArrayList<>(2);
                                                        // Only positive counts are shown: with counts 3 and
                                                        // 0 only "3" goes into the join, and with both 0
                                                        // countsText stays null and the row keeps the plain
                                                        // release_entry text.
                                                        if (firstCount > 0) {
                                                            counters.add(String.valueOf(firstCount));
                                                        }
                                                        if (secondCount > 0) {
                                                            counters.add(String.valueOf(secondCount));
                                                        }
                                                        String countsText = counters.isEmpty() ? null : TextUtils.join(StringDecryptor.decrypt(3828154833970630517L), counters);
                                                        if (!TextUtils.isEmpty(countsText)) {
                                                            StringBuilder entryBuilder = ErrorMessages.newBuilder(entryText);
                                                            ErrorMessages.appendTo(3828154872625336181L, entryBuilder, countsText);
                                                            entryText = ErrorMessages.format(3828154842560565109L, entryBuilder);
                                                        }
                                                        entryView.setText(entryText);
                                                        entryView.setTextSize(14.0F);
                                                        entryView.setTextColor(activity.getColor(R.color.text_primary));
                                                        entryView.setGravity(Gravity.CENTER_HORIZONTAL);
                                                        LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        entryParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, activity.getResources().getDisplayMetrics());
                                                        ((LinearLayout) card.layout).addView(entryView, entryParams);
                                                        // Clicking a row passes the item, the group key and
                                                        // this entry's value to ActionClickListener with the
                                                        // constant 1.
                                                        entryView.setOnClickListener(new ActionClickListener(activity, repoItem, groupKey, entryValue, 1));
                                                    }
                                                    break;
                                                }
                                                TreeProcessor processor = (TreeProcessor) itProcessors.next();
                                                Support visitor = new ChildVisitor();
                                                visitor.visit(document);
                                            }
                                            break;
                                        }
                                        BlockParser blockParser = (BlockParser) it.next();
                                        blockParser.parseInlines(inlineParser);
                                    }
                                    break;
                                } else {
                                    state.parseLine(markdown.substring(cursor, n));
                                    char boundaryChar = markdown.charAt(n);
                                    cursor = n + 1;
                                    if (cursor < markdown.length()) {
                                        char nextChar = markdown.charAt(cursor);
                                        if (boundaryChar == '\r' && nextChar == '\n') {
                                            cursor = n + 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            default:
                UserManagementActivity activity2 = (UserManagementActivity) host;
                // A null InstallResult gets the item_probe_failed text; otherwise the result's own
                // label is used.
                InstallResult result2 = (InstallResult) extra;
                String message2;
                if (result2 == null) {
                    message2 = activity2.getString(R.string.item_probe_failed);
                } else {
                    message2 = result2.getLabel();
                }
                String userLabel = ((UserRow) payload).name;
                String itemLabel = activity2.describeItem((UserEntry) data);
                String summary = activity2.getString(R.string.add_item_message, userLabel, itemLabel, message2);
                DialogPresenter probeDialog = new DialogPresenter(activity2);
                probeDialog.setTitle(R.string.item_probe_title);
                ((AlertDialogParams) probeDialog.payload).message = summary;
                probeDialog.setPositiveButton(R.string.close, null);
                probeDialog.show();
                // Loading starts only after the dialog is shown and only for a trusted result; any
                // other outcome just shows the dialog.
                if (result2 != null && result2.trusted) {
                    activity2.startLoading();
                }
        }
    }
}
