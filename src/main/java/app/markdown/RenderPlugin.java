package app.markdown;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import app.bundle.Holder;

import app.render.NodeVisitor;
import fun.fpa.scope.EntryRegistry;

/**
 * A part of the markdown rendering; each hook does nothing unless a plugin fills it.
 */
public abstract class RenderPlugin {

    public void configureParser(Holder parser) {
    }

    public void configure() {
    }

    public void configureVisitors(EntryRegistry handlers) {
    }

    public void configureSpans(EntryRegistry factories) {
    }

    public void beforeRender() {
    }

    public void afterRender(NodeVisitor visitor) {
    }

    public void beforeSetText(TextView view, SpannableStringBuilder text) {
    }

    public void afterSetText(TextView view) {
    }
}
