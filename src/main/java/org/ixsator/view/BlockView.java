/*
 * Builds a list of child views from an HtmlNode's children in collectNodes, then positions them in
 * layoutBlock by walking that list with a LineState. Inline items are gathered into lines,
 * children with display 1202 or 1205 are stacked vertically, and float or offset children are
 * placed separately. layoutRange moves the views of one finished line once its height is known.
 * measureContent computes minimum and maximum content widths from the same list. Android view
 * children are removed and re-added on every layoutBlock pass, while the children list keeps
 * document order; an accessibility delegate reports the node's string form as text.
 */
package org.ixsator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.ixsator.css.ComputedStyle;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
class BlockView extends FlowView {
    /**
     * Child views in document order, filled by collectNodes. Android child order can differ from
     * it, because layoutBlock inserts some views at index end and appends others.
     */
    ArrayList<View> children = new ArrayList<>();
    /**
     * String form of the node reported to accessibility services; it stays null if the
     * constructor's try block throws, and the delegate then adds no text.
     */
    private String sourceText;

    /**
     * Does not call collectNodes, so children stays empty unless filled by other code.
     */
    BlockView(Context context, HtmlNode node) {
        super(context, node, false);
    }

    BlockView(Context context, HtmlNode node, FlowOptions options) {
        super(context, node, options.leadingSpace);
        // The flag is handed to the superclass and then cleared, so views later built from the
        // same shared options object do not also start with a space.
        options.leadingSpace = false;

        // collectNodes rewrites options.leadingSpace and options.afterSpace, so the caller sees
        // the flags as this block's content left them.
        collectNodes(node, options);

        try {
            setContentDescription("Html/Text");
            sourceText = node.toString();
        } catch (Exception ignore) {
        }

        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public final void onInitializeAccessibilityEvent(View host,
                                                             AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);

                event.setChecked(true);
            }

            @Override
            public final void onInitializeAccessibilityNodeInfo(View host,
                                                                AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                info.setCheckable(true);
                info.setChecked(true);

                // TextUtils.isEmpty is true for both null and "", so neither case adds text.
                if (!TextUtils.isEmpty(sourceText)) {
                    info.setText(sourceText);
                }
            }

            @Override
            public final void onPopulateAccessibilityEvent(View host,
                                                           AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);

                if (!TextUtils.isEmpty(sourceText)) {
                    event.getText().add(sourceText);
                }
            }
        });
    }

    /**
     * from and to are Android child indices, not indices into children. Each view gets the line's
     * left edge added to its x, and its y shifted by adjustY of the gap between line height and
     * its own height. A TextRun with several lines shifts its own lines instead.
     */
    final void layoutRange(int from, int to, LineState last) {
        int lineHeight = last.lineHeight;
        int lineWidth = last.availableWidth(lineHeight);
        int leftEdge = last.startX(lineWidth);

        for (int i = from; i < to; ++i) {
            View view = this.getChildAt(i);
            TextRun textRun;
            if (view instanceof TextRun && (textRun = (TextRun) view).lineCount() > 1) {
                TextHelper.resetRange(i, from);
                textRun.shiftLines(leftEdge, lineHeight, last);
                continue;
            }

            PositionedView positionedView = (PositionedView) view;

            // Example: lineHeight 20 and a child measured 14 high pass 6 to adjustY.
            int dy = last.adjustY(lineHeight - view.getMeasuredHeight());
            positionedView.setPosition(
                    positionedView.getMeasuredX() + leftEdge,
                    positionedView.getMeasuredY() + dy);
        }
    }

    @Override
    final void layoutBlock(int maxw, int maxh, LineState last, boolean first) {
        if (!isLayoutRequested() && last == null && layoutWidth == maxw && !(this instanceof RootBlock)) {
            this.measure(getMeasuredWidth(), getMeasuredHeight());
        }
        layoutWidth = maxw;
        // Views are re-added below from children, so getChildAt indices in layoutRange refer only
        // to views added in this pass.
        removeAllViews();

        ComputedStyle style = node.style;
        int display = style.value(5);
        leftSpace = node.resolve(46, layoutWidth);
        rightSpace = node.resolve(44, layoutWidth);

        int mtop = node.resolve(43, layoutWidth);
        int mbot = node.resolve(45, layoutWidth);
        int pleft = node.resolve(32, layoutWidth);
        int ptop = node.resolve(29, layoutWidth);
        int pbot = node.resolve(31, layoutWidth);
        int pright = node.resolve(30, layoutWidth);
        int bleft = node.resolve(51, layoutWidth);
        int btop = node.resolve(48, layoutWidth);
        int bbot = node.resolve(50, layoutWidth);
        int bright = node.resolve(49, layoutWidth);
        // left and right sum the space, padding and border values on each side; for example
        // leftSpace 10, pleft 4 and bleft 1 give left 15. top adds btop to innerTop.
        int left = leftSpace + pleft + bleft;
        int right = rightSpace + pright + bright;
        int innerTop = mtop + ptop;
        int top = btop + innerTop;
        int innerBottom = pbot + mbot;
        int bottom = bbot + innerBottom;

        if (first) {
            // Resolve width and fill line area.
            if (style.isSet(57)) {
                maxw = node.resolve(57, maxw) + left + right;
            } else {
                maxw = Math.min(maxw, maxWidth(layoutWidth));
            }
        } else if (display != 1214 && style.isSet(57)) {
            // Set margins to center block.
            int innerw = layoutWidth - node.resolve(57, layoutWidth) - left - right;
            // Spare width goes to both sides when properties 46 and 44 are both 1001, to the left
            // when only 46 is, and otherwise to the right. Example: layoutWidth 500, resolved
            // width 300, left 10, right 10 give innerw 180, so each side gains 90 and left becomes
            // 100; integer division drops an odd pixel.
            if (style.value(46) == 1001) {
                if (style.value(44) == 1001) {
                    left += leftSpace = rightSpace = innerw / 2;
                    right += rightSpace;
                } else {
                    left += leftSpace = innerw;
                }
            } else {
                right += innerw;
                rightSpace += innerw;
            }
        }
        blockWidth = maxw;

        // Explicit height.
        boolean fixedHeight = hasFixedHeight();
        // When the parent is not a FlowView and the height is fixed, innerHeight keeps its earlier
        // value, because the final assignment below is also skipped.
        if (fixedHeight && getParent() instanceof FlowView) {
            innerHeight = getFixedInnerHeight() + top + bottom;
        }

        // Set initial line state for current block.
        int innerWidth = maxw - left - right;
        int lineWidth = Math.min(innerWidth, maxh);
        LineState line = new LineState(lineWidth, style, last, left, top);
        // start and end bound the Android child indices of the current line not yet aligned by
        // layoutRange; lastidx is threaded through placeLine and reset to -1 after each non-text
        // child.
        int start = 0;
        int end = 0;
        int lastidx = -1;
        // Layout children and align lines.
        FlowView previous = null;
        for (int i = 0; i < this.children.size(); ++i) {
            View view = this.children.get(i);
            ComputedStyle childStyle;
            int cssFloat;
            int size;
            HtmlNode childNode;
            if (view instanceof TextRun) {
                TextRun text = (TextRun) view;
                // Inserted at index end so the run falls inside the current line range [start,
                // end).
                this.addView(text, end);
                childNode = text.node;
                childStyle = text.node.style;
                cssFloat = childStyle.value(52);
                text.setPosition(left, line.y + top);
                lastidx = text.placeLine(i, line, lastidx, start, end);

                // With start=end=3, the run sits at index 3; start stays 3 and end becomes 4, so
                // the run opens the next range and layoutRange later shifts its lines.
                if (text.lineCount() > 1) {
                    start = end;
                }
                ++end;
                size = text.getWidth();
            } else {
                FlowView flow = (FlowView) view;
                childNode = flow.node;
                childStyle = flow.node.style;

                int display1 = childStyle.value(5);
                cssFloat = childStyle.value(52);
                int clear = childStyle.value(40);
                // Four cases follow: property 52 at 1100 or 1105 is placed by offsets; property 40
                // at 42 or 53 is appended and added to the line with its clear value; display 1202
                // or 1205 is stacked vertically; anything else flows inline.
                if (cssFloat != 1100 && cssFloat != 1105) {
                    if (clear != 42 && clear != 53) {
                        if (display1 != 1202 && display1 != 1205) {
                            this.addView(flow, end);
                            flow.layoutBlock(innerWidth, maxh, null, display1 != 1206);
                            // If the child does not fit, the open line is aligned and closed, the
                            // child is added to a fresh line, the line advances to its limit, and
                            // lineHeight becomes the child's height, so the child starts the next
                            // range.
                            if (line.availableWidth(flow.innerHeight) >= flow.blockWidth) {
                                line.addItem(flow.blockWidth, flow.innerHeight, 0, 0);
                            } else {
                                this.layoutRange(start, end, line);
                                line.advance(line.lineHeight);
                                line.addItem(flow.blockWidth, flow.innerHeight, 0, 0);
                                line.advance(line.limit - line.y);
                                line.lineHeight = flow.innerHeight;
                                start = end;
                            }
                            // Subtracting the child's overflow puts its box origin, not its
                            // overflowing content, at the line position.
                            flow.setPosition(line.x + left - flow.leftOverflow, line.y + top - flow.topOverflow);
                            ++end;
                            previous = null;
                        } else {
                            // An open line that has height is aligned and closed before a stacked
                            // child starts.
                            if (line.lineHeight > 0) {
                                if (start != end) {
                                    this.layoutRange(start, end, line);
                                }
                                line.advance(line.lineHeight);
                                previous = null;
                            }
                            // In both branches the stacked child ends up outside the next line
                            // range: appended with start=end, or inserted at end with start moved
                            // past it.
                            if (cssFloat == 1117) {
                                this.addView(flow);
                                start = end;
                            } else {
                                this.addView(flow, end);
                                start = end + 1;
                            }

                            if (line.breakAfter(childStyle.value(38))) {
                                previous = null;
                            }
                            // Each child's height already includes its own top and bottom margins,
                            // so the line moves back to leave a single margin. Traces: 20 and 10
                            // give -10; 20 and -5 give 5; -8 and -4 give 12; -8 and 6 give 8.
                            if (previous != null) {
                                // Collapse adjoining margins of consecutive blocks.
                                int collapse;
                                int prevMargin = previous.node.resolve(45, maxw);
                                int nextMargin = flow.node.resolve(43, maxw);
                                if (prevMargin >= 0) {
                                    collapse = nextMargin < 0 ? -nextMargin : -Math.min(prevMargin, nextMargin);
                                } else {
                                    if (nextMargin < 0) {
                                        prevMargin += nextMargin;
                                    }
                                    collapse = -prevMargin;
                                }
                                line.advance(collapse);
                            }
                            // Saved first, because the child's layoutBlock moves line.y through
                            // its last argument.
                            int savey = line.y;
                            flow.layoutBlock(innerWidth, maxh, line, false);
                            flow.setPosition(left - flow.leftOverflow, savey + top - flow.topOverflow);
                            previous = flow;
                            // The next line range starts after the stacked child.
                            end = start;
                        }
                    } else {
                        // Appended outside the line range; addItem receives the clear value and
                        // property 38, and the child is placed at line.limit.
                        this.addView(flow);
                        flow.layoutBlock(innerWidth, maxh, null, true);
                        line.addItem(flow.blockWidth, flow.innerHeight, clear, childStyle.value(38));
                        flow.setPosition(line.x + left - flow.leftOverflow, line.limit + top - flow.topOverflow);
                    }
                } else {
                    // Offset placement: with property 53 set, from the right edge, e.g. blockWidth
                    // 400, fspace 20, width 100, offset 10 and no overflow give tx 270; with
                    // property 42 set, from the left after espace; otherwise at espace.
                    this.addView(flow);
                    flow.layoutBlock(innerWidth, maxh, null, true);
                    int espace = this.leftSpace + pleft;
                    int fspace = this.rightSpace + pright;
                    int floatArea = this.blockWidth - espace - fspace;
                    int tx;
                    if (childStyle.value(53) != 1001) {
                        tx = this.blockWidth - flow.leftOverflow - fspace - flow.blockWidth - flow.node.resolve(53, floatArea);
                    } else if (childStyle.value(42) != 1001) {
                        espace += flow.node.resolve(42, floatArea);
                        tx = espace - flow.leftOverflow;
                    } else {
                        tx = espace - flow.leftOverflow;
                    }
                    // ty is an offset below innerTop, or a position relative to innerHeight, or
                    // the current line y when neither property is set.
                    int ty = childStyle.value(55) != 1001 ? innerTop - flow.topOverflow + flow.node.resolve(55, this.getMeasuredHeight() - innerTop - innerBottom) :
                            childStyle.value(37) != 1001 ? innerTop - flow.topOverflow + this.innerHeight - flow.node.resolve(55, this.getMeasuredHeight() - innerTop - innerBottom) :
                                    line.y + top - flow.topOverflow;
                    flow.setPosition(tx, ty);
                }
                size = flow.blockWidth;
                lastidx = -1;
            }
            // Applies to text runs and blocks alike: the already measured position is moved by the
            // property 53 or 42 offset and by property 55 vertically.
            if (cssFloat == 1117) {
                PositionedView flowView = (PositionedView) view;
                int x;
                if (childStyle.isDefined(53)) {
                    x = flowView.getMeasuredX() + this.blockWidth - size - childNode.resolve(53, this.getWidth());
                } else {
                    int measuredX = flowView.getMeasuredX();
                    x = childNode.resolve(42, this.getMeasuredWidth()) + measuredX;
                }
                flowView.setPosition(x, flowView.getMeasuredY() + childNode.resolve(55, this.getMeasuredHeight()));
            }
        }

        // Set final height and align last line.
        if (start != end && line.lineHeight != 0) {
            this.layoutRange(start, end, line);
        }
        line.advance(line.lineHeight);

        // Clear floats when there is no enclosing line.
        if (last == null) {
            line.breakAfter(1102);
        }

        // Update enclosing line state.
        if (!fixedHeight) {
            // Example: line.y 50, top 10, bottom 8 give innerHeight 68.
            innerHeight = line.y + top + bottom;
        }
        // With those numbers the enclosing line's y grows by 50 and advance receives 68 - 50 - 10
        // = 8.
        if (last != null) {
            last.y += line.y;
            last.advance(innerHeight - line.y - top);
        }

        // Set overflows, correct overflow bounds, and set bounds for block.
        int lastx = blockWidth;
        int lasty = innerHeight;
        ComputedStyle nodeStyle = node.style;
        int overx = 0;
        int overy = 0;
        // Skipped for RootBlock and when property 47 is 1003; the overflow fields then keep
        // earlier values. Example: a child at x -12 gives leftOverflow 12, and every child shifts
        // right by 12.
        if (!(this instanceof RootBlock) && nodeStyle.value(47) != 1003) {
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);
                PositionedView flowView = (PositionedView) child;
                int x = flowView.getMeasuredX();
                int y = flowView.getMeasuredY();
                overx = Math.min(overx, x);
                overy = Math.min(overy, y);
                lastx = Math.max(lastx, x + child.getMeasuredWidth());
                lasty = Math.max(lasty, y + child.getMeasuredHeight());
            }
            if (nodeStyle.value(5) == 1205) {
                // Assumes the parent is a FlowView; any other parent throws ClassCastException.
                FlowView parentFlowView = (FlowView) this.getParent();
                overx = Math.min(overx, -parentFlowView.node.value(46));
            }
            leftOverflow = -overx;
            topOverflow = -overy;
            if (overx < 0 || overy < 0) {
                for (int i = 0; i < count; ++i) {
                    PositionedView flowView = (PositionedView) this.getChildAt(i);
                    flowView.setPosition(
                            flowView.getMeasuredX() - overx,
                            flowView.getMeasuredY() - overy);
                }
            }
        }
        // Width and height extend to the furthest child edge plus the shift made for negative
        // positions.
        setBounds(getMeasuredX() - leftOverflow, getMeasuredY() - topOverflow, lastx - overx, lasty - overy);
    }

    /**
     * Items of child type 1 are read with child(i) and type 2 with text(i). Text collects in sb
     * and becomes a TextRun whenever an element interrupts it and at the end. Elements add
     * bullets, images, form views or nested blocks, or are flattened by recursion. lastspace is
     * true when the last appended character is above code 32, and it is passed to appendText.
     */
    final void collectNodes(HtmlNode node, FlowOptions options) {

        ComputedStyle style = node.style;
        StringBuilder sb = new StringBuilder();
        boolean isFlow = style.isFlow(true);
        boolean lastspace = options.afterSpace && !isFlow;
        boolean pre = style.value(20) == 1114;
        for (int i = 0; i < node.childCount(); ++i) {
            switch (node.childType(i)) {
                case 1:
                    HtmlNode child = node.child(i);
                    // A br stays inside the current text run as a newline instead of flushing it.
                    if ("br".equals(child.tag)) {
                        TextHelper.appendSpace(sb);
                        sb.append("\n");
                        lastspace = false;
                        break;
                    }
                    boolean ispre = child.style.isFlow(true);
                    if (!pre && ispre) {
                        TextHelper.appendSpace(sb);
                    }
                    // Pending text is flushed before the element, so children keeps document
                    // order.
                    if (sb.length() > 0) {
                        TextRun textRun = new TextRun(getContext(), node, sb.toString(), options.leadingSpace);
                        // Only first run can start with space.
                        options.leadingSpace = false;

                        children.add(textRun);
                        lastspace = sb.charAt(sb.length() - 1) > 32;
                        sb.setLength(0);
                    }

                    options.afterSpace = lastspace;

                    child = node.child(i);
                    // leadingSpace is forced on while a block-level child is built, then set to
                    // blockLevel && lastlead afterwards.
                    boolean lastlead = options.leadingSpace;
                    boolean blockLevel = child.isBlockLevel();
                    options.leadingSpace |= blockLevel;

                    ComputedStyle childStyle = child.style;
                    String tag = child.tag;
                    // nchild is the index the element's first new view will take.
                    int nchild = children.size();
                    int display = childStyle.value(5);
                    // Display 0 creates no views, but the id and accesskey entries below are still
                    // recorded.
                    if (display != 0) {
                        if (display == 1206 || display == 1207) {
                            children.add(new BulletView(getContext(), child));
                        } else if ("img".equals(tag)) {
                            options.afterSpace = true;
                            children.add(ElementFactory.createImage(getContext(), child));
                        } else if ("include".equals(tag)) {
                            children.add(ElementFactory.createInclude(getContext(), child));
                        } else if ("input".equals(tag)) {
                            children.add(ElementFactory.createInput(getContext(), child));
                        } else if ("textarea".equals(tag)) {
                            children.add(ElementFactory.createTextArea(getContext(), child));
                        } else if ("select".equals(tag)) {
                            children.add(ElementFactory.createSelect(getContext(), child));
                        } else if (childStyle.isFlow(false)) {
                            children.add(new BlockView(getContext(), child, options));
                        } else {
                            // Recursion adds the element's content straight into this children
                            // list, with its own sb and text runs built from the child node.
                            collectNodes(child, options);
                        }
                    }

                    // The id, or else the name attribute, maps to the element's first new view. If
                    // it added none, it maps to the view just before it, or to this BlockView when
                    // children is empty. Example: nchild 3 and size 3 give index 2.
                    String id = child.attr("id");
                    if (id == null) {
                        id = child.attr("name");
                    }
                    if (id != null) {
                        HashMap<String, View> ids = child.document.ids;
                        ids.put(id, children.size() == 0
                                ? BlockView.this
                                : children.get(Math.min(children.size() - 1, nchild)));
                    }
                    String atts = child.attr("accesskey");
                    // Only single-character accesskey values are stored.
                    if (atts != null && atts.length() == 1) {
                        child.document.accessKeys.put(atts.charAt(0), child);
                    }
                    options.leadingSpace = blockLevel && lastlead;
                    lastspace = options.afterSpace && !ispre;
                    break;
                case 2:
                    // With property 20 at 1114, text is appended as is, and lastspace is left
                    // unchanged.
                    if (pre) {
                        sb.append(node.text(i));
                        break;
                    }
                    TextHelper.appendText(sb, node.text(i), lastspace);
                    // lastspace keeps its old value while sb is still empty.
                    lastspace = sb.length() > 0 ? sb.charAt(sb.length() - 1) > 32 : lastspace;
            }
        }

        if (isFlow) {
            TextHelper.appendSpace(sb);
        }
        if (sb.length() > 0) {
            TextRun textView = new TextRun(getContext(), node, sb.toString(), options.leadingSpace);
            // Only first run can start with space.
            children.add(textView);
            options.leadingSpace = false;
            // A flow element leaves lastspace false, since it ended with appendSpace.
            lastspace = !isFlow && sb.charAt(sb.length() - 1) > 32;
        }
        options.afterSpace = lastspace;
    }

    @Override
    protected final void measureContent(int wspec) {
        ComputedStyle style = node.style;
        int insets = node.value(46) + node.value(44) + node.value(32) + node.value(30) + node.value(51) + node.value(49);
        int display = style.value(5);
        int minw;
        int maxw, maxlw;
        // An explicit width fixes both bounds at the resolved value and skips the child scan.
        if (display != 1214 && style.isSet(57)) {
            maxw = minw = node.resolve(57, wspec);
            maxlw = 0;
        } else {
            maxw = node.value(57);
            int innerw = display == 1214 ? node.resolve(57, wspec) + insets : wspec - insets;
            minw = maxw;
            maxlw = 0;
            for (int i = 0; i < children.size(); ++i) {
                View child = children.get(i);
                if (child instanceof TextRun) {
                    TextRun text = (TextRun) child;
                    Paint paint = text.paint();
                    String textString = text.text;
                    int off = 0;
                    char prev = '\u00a0';
                    for (int ix = 0; ix < textString.length(); ++ix) {
                        char ch = textString.charAt(ix);
                        // At each break point found by isCollapsible, the segment from off to ix+1
                        // is measured. It raises minw and is added to the current line total; a
                        // preceding newline ends that line and updates maxw. The next segment
                        // starts at the breaking character.
                        if (TextHelper.isCollapsible(prev, ch)) {
                            int wwidth = TextHelper.measureText(paint, textString, off, ix + 1);
                            minw = Math.max(minw, wwidth);
                            maxlw += wwidth;
                            if (prev == '\n') {
                                maxw = Math.max(maxw, maxlw);
                                maxlw = 0;
                            }
                            off = ix;
                        }
                        prev = ch;
                    }
                    if (prev == '\n') {
                        maxw = Math.max(maxw, maxlw);
                        maxlw = 0;
                    }
                    minw = Math.max(minw, 0);
                    maxlw += 0;
                } else {
                    FlowView flow = (FlowView) child;
                    ComputedStyle childStyle = flow.node.style;
                    int display1 = childStyle.value(5);
                    int clear = childStyle.value(40);
                    // A stacked child without clear ends the current line and competes with its
                    // own maximum width.
                    if (clear == 0 && (display1 == 1202 || display1 == 1205)) {
                        maxw = Math.max(Math.max(maxw, maxlw), flow.maxWidth(innerw));
                        maxlw = 0;
                    } else {
                        // Any other child adds its maximum width to the current line, while its
                        // minimum width still raises minw.
                        int gsb = flow.maxWidth(innerw);
                        maxlw += gsb;
                    }
                    minw = Math.max(minw, flow.minWidth(innerw));
                }
            }
        }
        // Folds in the last line, which has no newline or stacked child to close it.
        maxw = Math.max(maxw, maxlw);
        contentWidth = minw + insets;
        contentHeight = maxw + insets;
        measured = true;
    }
}
