package com.belbera.tomsimbiss;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class RapaGUI {

    private static void calcGroupLayout(LinearLayout ll, ArrayList<HWTagItem> tagList, LinearLayout gl, boolean hgroup, HWWidget hww) {
        int sZ;
        if (gl != null) {
            HWWidget mhww;
            sZ = gl.getChildCount();
            mhww = (HWWidget)gl.getTag();
            if (mhww != null) {
                // When a layout is given, the passed tagList is ignored in favour of the group's
                // own create tags.
                tagList = mhww.CreateTags;
            } else {
                tagList = new ArrayList<>();
            }
        } else {
            sZ = tagList.size();
        }

        int szSZ[] = new int[sZ];

        // A horizontal group becomes width-sizable if any child is, and stays height-sizable only
        // while every child is height-sizable or forced to keep its size. A vertical group works
        // the other way round.
        boolean hsizable = !hgroup;
        boolean vsizable = hgroup;
        boolean hastablelayout = false;
        boolean tagsameheight = HWTagItem.GetBoolTagItem(tagList, -2143156128);
        int vchildalign = getGroupVAlign(tagList);
        int hchildalign = getGroupHAlign(tagList);

// Calculate max child height / width of non-v/h-sizable children
        int i, maxmin = 0;
        // Only the default size along the cross axis is collected. The other stays -1, which
        // configureGroupChild turns into WRAP_CONTENT.
        int maxdefwidth = -1;
        int maxdefheight = -1;
        for (i = 0; i < sZ; i++) {
            View child;
            if (gl != null) {
                child = getGroupChild(gl, i);
                if (child instanceof LinearLayout) {
                    LinearLayout cgl = (LinearLayout)child;
                    HWWidget chww = (HWWidget)child.getTag();
                    // Nested groups are computed first, so their HWWidget sizable flags and
                    // default sizes are final before this loop reads them as a child's.
                    calcGroupLayout(null, null, cgl, cgl.getOrientation() == LinearLayout.HORIZONTAL, chww);
                }
            } else {
                HWTagItem twi = tagList.get(i);
                if (twi.Tag == -2143148314) {
                    child = (View) twi.ObjectData;
                } else {
                    child = null;
                }
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                // Unspecified specs yield the child's natural size, free of any parent constraint.
                child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                szSZ[i] = hgroup ? child.getMeasuredHeight() : child.getMeasuredWidth();
                if (hgroup) {
                    if (!cww.VSizable && szSZ[i] > maxmin)
                        maxmin = szSZ[i];
                } else {
                    if (!cww.HSizable && szSZ[i] > maxmin)
                        maxmin = szSZ[i];
                }
                if (!hgroup && cww.DefWidth > maxdefwidth) {
                    maxdefwidth = cww.DefWidth;
                }
                if (hgroup && cww.DefHeight > maxdefheight) {
                    maxdefheight = cww.DefHeight;
                }

                boolean forcekeepsize = false;
                switch (cww.Type) {
                    case 26:
                        forcekeepsize = hgroup;
                        break;
                    case 27:
                        forcekeepsize = !hgroup;
                        break;
                    case 30:
                        forcekeepsize = true;
                        break;
                }
                if (hgroup) {
                    if (cww.HSizable) {
                        hsizable = true;
                    }
                    if (!cww.VSizable && !forcekeepsize) {
                        vsizable = false;
                    }
                } else {
                    if (cww.VSizable) {
                        vsizable = true;
                    }
                    if (!cww.HSizable && !forcekeepsize) {
                        hsizable = false;
                    }
                }
                if (cww.HaveTableLayout || child instanceof TableLayout) {
                    hastablelayout = true;
                }
            }
        }

// Add children
        for (i = 0; i < sZ; i++) {
            View child;
            if (gl != null) {
                child = getGroupChild(gl, i);
            } else {
                HWTagItem twi = tagList.get(i);
                if (twi.Tag == -2143148314) {
                    child = (View) twi.ObjectData;
                } else {
                    child = null;
                }
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                View cchild = configureGroupChild(child, hgroup, vchildalign, hchildalign, szSZ[i], maxmin, hastablelayout, tagsameheight);
                if (ll != null) {
                    ll.addView(cchild);
                }

                // Hidden children have still been measured and counted above, so they affect the
                // group's sizes and flags.
                if (!cww.ShowMe) {
                    child.setVisibility(View.GONE);
                }
            }
        }

        // Writing the combined flags back lets an enclosing group treat this group like any other
        // child when it recurses.
        if (hww != null) {
            hww.DefWidth = maxdefwidth;
            hww.DefHeight = maxdefheight;
            hww.HSizable = hsizable;
            hww.VSizable = vsizable;
            hww.HaveTableLayout = hastablelayout;
        }
    }

// Returns row height of biggest row entry
    private static int calcRowLayout(ArrayList<HWTagItem> tagList, int listpos, int columns, int[] rowHeightArr) {
        int i, maxheight = 0;
        for (i = 0; i < columns; i++) {
            if ((i + listpos) >= tagList.size()) {
                break;
            }
            View child = null;
            HWTagItem twi = tagList.get(i + listpos);
            if (twi.Tag == -2143148314) {
                child = (View)twi.ObjectData;
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeightArr[i] = child.getMeasuredHeight();
                if (!cww.VSizable && rowHeightArr[i] > maxheight) {
                    maxheight = rowHeightArr[i];
                }
            }
        }
        return maxheight;
    }

    private static View configureGroupChild(View ochild, boolean hgroup, int vchildalign, int hchildalign, int szHeight, int groupMaxHeight, boolean tableLayout, boolean tagsameheight) {
        HWWidget cww = (HWWidget) ochild.getTag();
        View child;
        // Layout params go on the view stored under this tag, if present, rather than on the
        // tagged view itself.
        HWTagItem twi = findWidgetTag(ochild, -2147483419);
        float weight = HWTagItem.GetTagItem(cww.CreateTags, -2143150817, 100);
        if (twi != null) {
            child = (View)twi.ObjectData;
        } else {
            child = ochild;
        }
        // Weight defaults to 100 and applies only when the child is sizable along the group's own
        // axis.
        if (cww.HSizable && hgroup || cww.VSizable && !hgroup) {
        } else {
            weight = 0;
        }
        int width = cww.DefWidth;
        int height = cww.DefHeight;
        if (width == -1) {
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (mustConvertToHPixels(cww.Type)) {
            width = dpToPx(width);
        }
        if (height == -1) {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (mustConvertToVPixels(cww.Type)) {
            height = dpToPx(height);
        }
        switch (cww.Type) {
            case 33:
                if (!hgroup && cww.HSizable) {
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                if (hgroup && cww.VSizable) {
                    height = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                break;
            default:
                if (!hgroup) {
                    // A sizable child is stretched across the group only if it is smaller than the
                    // largest fixed sibling, or if no fixed sibling exists (groupMaxHeight 0).
                    // With a fixed sibling at 48 px, a sizable child measuring 30 gets
                    // MATCH_PARENT, while one measuring 60 wraps.
                    if (cww.HSizable && (szHeight < groupMaxHeight || groupMaxHeight == 0)) {
                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                if (hgroup) {
                    if (cww.VSizable && (szHeight < groupMaxHeight || groupMaxHeight == 0)) {
                        height = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                break;
        }
        // A main-axis size of 0 makes LinearLayout share space by weight alone, so sizable
        // siblings split it evenly regardless of content.
        if (tagsameheight || tableLayout) {
            if (cww.HSizable && hgroup) {
                width = 0;
            }
            if (cww.VSizable && !hgroup) {
                height = 0;
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.weight = weight;
        lp.gravity = hgroup ? vchildalign : hchildalign;
        child.setLayoutParams(lp);
        return child;
    }

    private static String convLabelString(String in, ArrayList<HWTagItem> tagList) {
        // Underscores are stripped unless this boolean tag is set.
        if (!HWTagItem.GetBoolTagItem(tagList, -2147483623)) {
            return in.replace("_", "");
        }
        return in;
    }

    public static Toolbar createActionBar(String title, String subtitle) {
        Toolbar tb = new Toolbar(new ContextThemeWrapper(HollywoodActivity.getContext(), R.style.ThemeOverlay_AppCompat_ActionBar));
        TypedValue tv = new TypedValue();
        // With resolveRefs true, tv.data holds the resolved colour value.
        HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true);
        tb.setBackgroundColor(tv.data);
        tb.setTitle(title);
        if (subtitle != null) {
            tb.setSubtitle(subtitle);
        }
        tb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));
        return tb;
    }
}
