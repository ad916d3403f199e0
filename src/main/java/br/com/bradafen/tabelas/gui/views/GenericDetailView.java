/*
 * Renders a server response as a table of grouped key/value rows, and turns the actions on items
 * into phone calls, e-mails, SMS popups or library lookups. bind rebuilds every child from a
 * GenericResponseDTO: one title layout for each GrupoDTO, followed by one TableRow for each
 * GenericItem. Tapping an action icon sends the item to imgAcaoClick, which either starts an
 * Intent or hands the value to showPopupOpcoes or showDetalhamentoBiblioteca. The host must call
 * setActivity before bind, because inflation goes through that activity. showIcon only works after
 * bind, because it finds its button in the first child. Connection callbacks from the injected
 * ApiService arrive here once init registers the view as its handler.
 */
package br.com.bradafen.tabelas.gui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericRequestDTO;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.gui.DetalhamentoMedicoActivity_;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.amb.AMB90Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMB92Descriptors;
import br.com.bradafen.tabelas.tools.amb.AMBData;
import br.com.bradafen.tabelas.tools.amb.AMB96Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2010Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2012Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2014Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM2015Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPM5Descriptors;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;
import br.com.bradafen.tabelas.tools.tuss.TUSSData;
import br.com.bradafen.tabelas.tools.tuss.TUSSDescriptors;
import br.com.bradafen.task.ApiService;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * With no layout id, this annotation only adds field injection and the AfterViews callback; every
 * child is added later, at run time, by bind.
 */
@EViewGroup
public class GenericDetailView extends TableLayout implements ConnectionHandler {

	/**
	 * Used only by onConnectionSuccess to open the next screen.
	 */
	@App
	FrameworkApp app;

	/**
	 * Shows the toasts and performs the calendar export in showIcon.
	 */
	@Bean
	Utils util;

	/**
	 * Its handler is set to this view in init, so its results come back through the
	 * ConnectionHandler methods below.
	 */
	@Bean
	ApiService task;

    /**
     * Receives library lookups from showDetalhamentoBiblioteca; it must be set through
     * setViewBilioteca before any "Biblioteca" action is tapped.
     */
    ViewBiblioteca viewBiblioteca;

	/**
	 * The buttonType value that makes the showIcon button pass objectForButton to
	 * util.exportarParaAgenda instead of calling the listener.
	 */
	public static final int BUTTON_EXPORT_AGENDA = 2;
	/**
	 * Supplies the LayoutInflater for bind and showPopupOpcoes, so both need it set first.
	 */
	private AppCompatActivity activity;
	private OnButtonClickListener listener;
	/**
	 * Must be a GenericResponseDTO when the export button is used; any other type makes the cast
	 * throw, and the click handler only prints that exception.
	 */
	private Object objectForButton;

	public GenericDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		// Column 1 holds the value: stretching lets it fill the width left over after the key
		// column, and shrinking lets long text wrap instead of running past the screen edge.
		this.setColumnStretchable(1, true);
		this.setColumnShrinkable(1, true);
	}

    /**
     * Runs once the view is complete, so task is already injected when the handler is set.
     */
    @AfterViews
    public void init() {
        task.setHandler(this);
    }

	// interface para o tratamento do click do onClick()
	interface OnButtonClickListener {
		void onClick();
	}

	private void callDetalhamento(String codigoCRM) {
		GenericRequestDTO g = new GenericRequestDTO();
		g.Itens = new ArrayList<GenericItem>();
		g.Itens.add(new GenericItem("CRM", codigoCRM));
	}

	/**
	 * The action key is compared without regard to case. "Email" opens a chooser and returns, and
	 * "Biblioteca" returns after the lookup, so only the other branches reach the shared
	 * startActivity below. "Ligar" uses ACTION_CALL, which places the call directly instead of
	 * opening the dialer.
	 */
	private void imgAcaoClick(final GenericItem item) {
		Intent i = new Intent();
		if (item.acao.K.equalsIgnoreCase("Ligar")) {
			i.setAction(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + item.acao.V));
		} else if (item.acao.K.equalsIgnoreCase("Email")) {
			i.setAction(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { item.acao.V });
			getContext().startActivity(Intent.createChooser(i, "Enviar e-mail..."));
			return;
		} else if (item.acao.K.equalsIgnoreCase("Detalhar")) {
			callDetalhamento(item.acao.V);
		} else if (item.acao.K.equalsIgnoreCase("SMS")) {
			showPopupOpcoes(item.acao.V);
		} else if (item.acao.K.equalsIgnoreCase("Biblioteca")) {
			showDetalhamentoBiblioteca(item.acao.V);
			return;
		}
		try {
			// The SMS popup starts its own intents from its buttons, so the empty intent i must
			// not be started for it.
			if (!item.acao.K.equalsIgnoreCase("SMS")){
			getContext().startActivity(i);
			}
		} catch (Exception e) {
			util.showToast("Erro na operação. Por favor, tente novamente.", true);
		}
	}

    // conteudo no formato "tabela#id#codigo"
    private void showDetalhamentoBiblioteca(String item) {
        Utils.log(Log.INFO, "Conteúdo: " + item);
        LibraryDescriptor desc;
        ToolsData TD;

        // For "CBHPM2014#12#345", tokens[0] selects the descriptor and data classes, "12" becomes
        // the id and "345" the code.
        String[] tokens = item.split("#");

        if (tokens[0].equals("AMB-90")) {
            desc = new AMB90Descriptors();
            TD = new AMBData();
        }
        else if (tokens[0].equals("AMB-92")) {
            desc = new AMB92Descriptors();
            TD = new AMBData();
        }
        else if (tokens[0].equals("AMB-96")) {
            desc = new AMB96Descriptors();
            TD = new AMBData();
        }
        else if (tokens[0].equals("CBHPM5")) {
            desc = new CBHPM5Descriptors();
            TD = new CBHPMData();
        }
        else if (tokens[0].equals("CBHPM2010")) {
            desc = new CBHPM2010Descriptors();
            TD = new CBHPMData();
        }
        else if (tokens[0].equals("CBHPM2012")) {
            desc = new CBHPM2012Descriptors();
            TD = new CBHPMData();
        }
        else if (tokens[0].equals("CBHPM2014")) {
            desc = new CBHPM2014Descriptors();
            TD = new CBHPMData();
        }
        else if (tokens[0].equals("CBHPM2015")) {
            desc = new CBHPM2015Descriptors();
            TD = new CBHPMData();
        }
        else {
            desc = new TUSSDescriptors();
            TD = new TUSSData();
        }

        // The content needs at least three tokens; with fewer, this indexing throws
        // ArrayIndexOutOfBoundsException.
        TD.setId(tokens[1]);
        TD.setCodigo(tokens[2]);

        viewBiblioteca.showDetalhamento(TD, desc);
    }

	/**
	 * The dialog title shows the number. "Fechar" passes a null listener, so it only dismisses the
	 * dialog, and cancelable lets back or an outside tap close it as well.
	 */
	private void showPopupOpcoes(final String numero) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(numero);
		builder.setCancelable(true);
		builder.setNegativeButton("Fechar", null);
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.popup_opcoes_telefone, null);
		builder.setView(v);
		Button btLigar = (Button) v.findViewById(R.id.bt_ligar);
		btLigar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:" + numero));
				getContext().startActivity(i);
			}
		});
		Button btSMS = (Button) v.findViewById(R.id.bt_enviar_sms);
		btSMS.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// ACTION_VIEW with an "sms:" URI opens a messaging app to compose, whereas the
				// call button places the call right away.
				intent.setData(Uri.parse("sms:" + numero));
				getContext().startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * Each group adds its title and then its rows as direct children of the table, so the order of
	 * the response is the order on screen.
	 */
	public void bind(GenericResponseDTO response) {

		// Clearing first means a second bind replaces the table instead of appending to it.
		this.removeAllViews();

		// Counts the groups already laid out, so a blank first group can be told apart from blank
		// groups later on.
		int contaTotalGrupos = 0;
		for (final GrupoDTO grupo : response.Grupos) {

			int contaItens = 0;
			RelativeLayout tableTitle = (RelativeLayout) activity.getLayoutInflater().inflate(
					R.layout.generic_title, null);
			TextView tv = (TextView) tableTitle.findViewById(R.id.tv);

			tv.setText(grupo.NomeGrupo);
			// After this addView, getChildCount() is 1 only for the first group's title, so that
			// title gets no top padding and every later title gets 10.
			addView(tableTitle);

			//padding top
			if (getChildCount() == 1) // titulo primeiro grupo
				tv.setPadding(5, 0, 5, 5);
			else
				// titulo demais grupos
				tv.setPadding(5, 10, 5, 5);

			// primeiro grupo sem nome: titulo com a altura do botao de valoracao
			if (grupo.NomeGrupo.isEmpty() && contaTotalGrupos == 0) {
				tv.setHeight((int) this.getResources().getDimension(R.dimen.bt_valoracao_height));
			}
			//retira o grupo em branco da sessao valoracao
			if (grupo.NomeGrupo.isEmpty() && contaTotalGrupos != 0) {
				// A 1-pixel height hides a later blank title while keeping it as a child, so
				// tableTitle can still be used by the items of its group.
				tv.setHeight(1);
			}
			contaTotalGrupos++;

			for (final GenericItem item : grupo.Itens) {
				TableRow row;

				// The layout depends on the item's position: a group with one item uses the plain
				// row, and with 3 items the counts 0, 1 and 2 give the cima, meio and baixo rows;
				// 2 items give only cima and baixo.
				if(grupo.Itens.size()==1)
					row = (TableRow) activity.getLayoutInflater().inflate(
							R.layout.generic_table_row, null);
				else if(contaItens==0)
					row = (TableRow) activity.getLayoutInflater().inflate(
							R.layout.generic_table_row_cima, null);
				else if(contaItens<grupo.Itens.size()-1)
					row = (TableRow) activity.getLayoutInflater().inflate(
							R.layout.generic_table_row_meio, null);
				else
					row = (TableRow) activity.getLayoutInflater().inflate(
							R.layout.generic_table_row_baixo, null);

				contaItens++;
				// Child 0 of each row layout is the key and child 1 is the value; a null or empty
				// value leaves the value view as the layout defines it.
				TextView chave = (TextView) row.getChildAt(0);

				chave.setText(item.K);
				if (item.V != null && !item.V.equals("")) {
					TextView valor = (TextView) row.getChildAt(1);
					valor.setText(item.V);
				}
				if (item.acao != null && item.acao.K != null
						&& !item.acao.K.equals("")) {
					
					// The action icon belongs to the group title, not to the row, so the last item
					// with an action in a group decides the icon and what a tap does.
					ImageView detalhe = (ImageView) tableTitle.findViewById(R.id.detalhe);
					detalhe.setVisibility(View.VISIBLE);
					
					// "Ligar" and "SMS" share the phone icon; phone and e-mail set the background,
					// while "Detalhar" and "Biblioteca" set the image.
					if(item.acao.K.equalsIgnoreCase("Ligar") || item.acao.K.equalsIgnoreCase("SMS"))
						detalhe.setBackgroundResource(R.drawable.ico_telefone);
					else if(item.acao.K.equalsIgnoreCase("Email"))
						detalhe.setBackgroundResource(R.drawable.ico_email);
					else if(item.acao.K.equalsIgnoreCase("Detalhar"))
						detalhe.setImageResource(R.drawable.ic_info);
					else if(item.acao.K.equalsIgnoreCase("Biblioteca")) {
						detalhe.setImageResource(R.drawable.ic_info);
						// For library items the whole title is also tappable, not just the icon.
						tableTitle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								imgAcaoClick(item);
							}
						});
					}

					detalhe.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							imgAcaoClick(item);
						}
					});
				}
				addView(row);
			}
		}
	}

	public OnButtonClickListener getListener() {
		return listener;
	}

	@Override
	public void onNoConnection() {
		util.showToast(getContext().getString(R.string.msg_aparelho_sem_conexao), false);
	}

	@Override
	public void onConnectionSuccess(int callNumber, int method, Object response) {
		GenericResponseDTO resp = (GenericResponseDTO) response;
		app.navigateTo((Activity) getContext(), DetalhamentoMedicoActivity_.class, //
				new IntentParam("Medico", resp));
	}

	@Override
	public void onConnectionError(int callNumber, int method, Object response) {
	}

	@Override
	public void onDialogCanceled() {
	}

	/**
	 * Must be called before bind or showPopupOpcoes, which inflate through this activity.
	 */
	public void setActivity(AppCompatActivity activity) {
		this.activity = activity;
	}

	public void setListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public void setObjectResourceForButton(Object obj) {
		this.objectForButton = obj;
	}

	public void setViewBilioteca(ViewBiblioteca v) {
		viewBiblioteca = v;
	}

	/**
	 * A buttonType of -1 matches no case, so a tap goes to the listener.
	 */
	public void showIcon(String icon, int iconType) {
		this.showIcon(icon, iconType, -1);
	}

	/**
	 * Expects bind to have run with at least one group, so that child 0 is a title RelativeLayout
	 * containing R.id.bt; only a missing resource is caught here.
	 */
	public void showIcon(String icon, int iconType, int buttonType) {
		Button bt;
		try {
			RelativeLayout l = (RelativeLayout) this.getChildAt(0);
			bt = (Button) l.findViewById(R.id.bt);
			bt.setVisibility(View.VISIBLE);
			bt.setText("   " + icon);

			try {
				// JELLY_BEAN and later get a drawable built from the company color, with
				// mixed-case text; older versions get a plain background color.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bt.setBackground(Utils.getBackgroundDrawable(MainMenuActivity.companyInfo.getColor()));
					bt.setAllCaps(false); // Texto mixCase
				} else
					bt.setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColor()));
			} catch (Exception ex) {
				// If the company color cannot be applied, the text is reset without the leading
				// spaces and the button keeps its default background.
				bt.setText(icon);
			}

			bt.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					try {

						switch (buttonType) {
							case BUTTON_EXPORT_AGENDA : {
								if (util.exportarParaAgenda(getContext(), (GenericResponseDTO) objectForButton))
									util.showToast("Dados exportados com sucesso.", true);
								else
									util.showToast("Erro na operação. Por favor, tente novamente.", true);
								break;
							}
							default:
								// With no listener set, this call throws, and the catch below only
								// prints the exception.
								getListener().onClick();
						}
					}
					catch (Exception x) { x.printStackTrace(); }
				}
			});
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
