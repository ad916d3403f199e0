/*
 * A menu cell view with a background, icon text and title. It holds the Item and ActionRealm it
 * represents, plus static helpers that turn server strings into a gradient drawable or a single
 * icon character.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_menu)
public class MenuCell extends RelativeLayout {
    @App
    FrameworkApp app;
    @Bean
    AppPrefsCripto prefs;

    @Bean
    Utils utils;

    @ViewById
    public RelativeLayout cell;

    @ViewById
    public TextViewPlus iconText;

    @ViewById
    public TextViewPlus titleLabel;

    public String label;

    public Item item;

    public ActionRealm action;

    Boolean
            enabled,
    visible;

    public MenuCell(Context context, Boolean enabled, Boolean visible) {
        super(context);

        this.enabled = enabled;
        this.visible = visible;
    }

    /**
     * Expects three space-separated tokens such as "FF0000 0000FF vertical", which gives a
     * top-to-bottom gradient from red to blue. Any word other than "vertical" gives left to right.
     * The array has three slots and only two are filled, so the third stays 0, which as an ARGB
     * int is fully transparent. If a color fails to parse, both ends become white. Fewer than
     * three tokens makes args[2] throw.
     */
    public static Drawable createGradient(String gradientSrc) {
        String[] args = gradientSrc.split(" ");

        int[] colors = new int[3];

        try {
            colors[0] = Utils.parseColor("#" + args[0]);
            colors[1] = Utils.parseColor("#" + args[1]);
        } catch (Exception ex) {
            colors[0] = Utils.parseColor("#FFFFFF");
            colors[1] = Utils.parseColor("#FFFFFF");
        }

        GradientDrawable.Orientation direction;

        if (args[2].equalsIgnoreCase("vertical")) {
            direction = GradientDrawable.Orientation.TOP_BOTTOM;
        } else {
            direction = GradientDrawable.Orientation.LEFT_RIGHT;
        }

        return new GradientDrawable(direction, colors);
    }

    public static String hexToChar(String hex) {
        try {
            // Integer.decode reads the "0x"-prefixed hex, so "41" yields 65 and returns "A". The
            // char cast keeps only the low 16 bits. Invalid hex returns an empty string.
            int codePoint = Integer.decode("0x" + hex.trim());
            return String.valueOf((char) codePoint);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public Item getItem() {
        return item;
    }
}
