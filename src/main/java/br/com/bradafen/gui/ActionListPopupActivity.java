/*
 * An AndroidAnnotations activity for a popup list layout. It holds a RecyclerView, an
 * ActionAdapter field, and the selected action and action list it receives as intent extras;
 * showLoading does nothing.
 */
package br.com.bradafen.gui;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.adapters.ActionAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_simple_list_action_popup)
public class ActionListPopupActivity extends BaseActivity {

	@ViewById
	RecyclerView actionList;

	@Extra
	ActionDTO selectedAction;

	@Extra
	ArrayList<ActionDTO> actions;

	ActionAdapter adapter;


	@Override
	public void showLoading(boolean active) {

	}

}
