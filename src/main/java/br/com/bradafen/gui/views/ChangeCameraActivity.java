/*
 * Hands its launching intent, extras included, on to DecoderActivity and closes itself at once, so
 * it never shows a screen of its own; showLoading does nothing.
 */
package br.com.bradafen.gui.views;

import android.content.Intent;
import android.os.Bundle;

import br.com.bradafen.framework.view.com.DecoderActivity;
import br.com.bradafen.gui.BaseActivity;

public class ChangeCameraActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // setClass retargets the received intent while keeping its action, data and extras.
        intent.setClass(this, DecoderActivity.class);

        startActivity(intent);

        finish();
    }

    @Override
    public void showLoading(boolean mostrar)
    {

    }


}
