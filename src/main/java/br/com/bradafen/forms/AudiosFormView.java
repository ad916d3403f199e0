/*
 * Shows a sub-form's audio entries as a grid of slots and keeps the sub-form's audio list and
 * value array in step with that grid. A null entry in the list stands for an empty or add slot, so
 * bind and bindEdit pad the list with nulls up to the repetition limits before setAdapter wraps it
 * in a new ImageGridAdapter. bind starts from scratch, bindEdit rebuilds entries from a stored
 * pipe-separated value and falls back to bind when there is none, and bindRevision shows only the
 * non-null entries. A bind call must come first, since the other methods read subForm and the
 * adapter. addNewAudio and removeAudio edit the list and then rebuild the adapter, and the static
 * isRecording flag, shared by all instances, blocks both.
 */
package br.com.bradafen.forms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.image_form)
@Deprecated
public class AudiosFormView extends FormView implements ActivityResultTarget
{

	public static final String ORIGEM_IMAGE_CAMERA = "Camera";
	public static final String ORIGEM_IMAGE_GALERY = "Galery";
	public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
	private final String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
	private final String IDENTIFIER_CARTEIRINHA = "imgCarterinha";

	enum typeBindCode
	{
		BIND_ADD, BIND_EDIT, BIND_REVISION, BIND_DETAIL
	}

	/**
	 * Holds the ordinal of the typeBindCode that the last bind path chose; addNewAudio and
	 * removeAudio compare it against those ordinals before rebuilding the adapter.
	 */
	private int typeBind;
	boolean isRevision;

	int numColumns = 3;

	/**
	 * Copied from the sub-form's max and min repetition by bind and bindEdit; maxImages caps how
	 * many slots addNewAudio and the add-slot click can create.
	 */
	int maxImages = 0;
	int minImage = 0;
	private boolean isWhenOnly = false;

	/**
	 * Grid position of the last click; actvResult puts its result at this position, so a click
	 * must come before that callback.
	 */
	int mClickPosition;
	private int totalInTheList;

	public static int indexRecording = 0;
	public static List<String> listaAudios = new ArrayList<String>();
	private String appCompanyId;
	private String attendanceId;


	@ViewById
	GridView gvImgGrid;
	@ViewById
	TextView tvDescricaoForm;
	@ViewById
	TextView tvError;

	public String[] listaValues = new String[3];


	/**
	 * Static, so every instance sees the same flag: while it is true, removeAudio and the add-slot
	 * click do nothing.
	 */
	public static boolean isRecording = false;


	String companyColor;
	Context context;
	ImageGridAdapter adapter;
	/**
	 * Filled in by the AudiosFormView_ subclass during construction; bindEdit reads the app id
	 * from it.
	 */
	@Bean
	AppPrefsCripto prefs;
	private String uriAssinatura;
	boolean editMode;


	public AudiosFormView(Context context, String companyColor)
	{
		super(context);
		this.context = context;
		this.companyColor = companyColor;
	}


	@Override
	public void actvResult(Intent data)
	{
		if (data != null)
		{
			Uri uri = Uri.parse("file://" + (data.getStringExtra("uriDesenho")));
			putImage(mClickPosition, uri);
			if (tvError.getVisibility() == View.VISIBLE)
			{
				hideError();
			}
		}
	}

	public void addNewAudio()
	{

		if (subForm.getListaAudios() != null)
		{
			// A null slot is appended only while the list is below maxImages; for example, with a
			// max of 3, a list of size 3 stays as it is.
			if (subForm.getListaAudios().size() < maxImages)
			{
				subForm.getListaAudios().add(null);
			}

			// The value array grows by one whenever a list exists, and the old entries are copied
			// in order so the new last entry is null: [a, b] becomes [a, b, null].
			String[] copy = new String[subForm.getValue().length + 1];
			String[] pege = subForm.getValue();
			int i = 0;

			for (String url : pege)
			{
				copy[i] = url;
				i++;
			}

			subForm.setValue(copy);

		}

		//caso seja para adicionar nova dentro do grid
		if (typeBind == typeBindCode.BIND_ADD.ordinal())
		{
			setAdapter();
		}
		if (typeBind == typeBindCode.BIND_EDIT.ordinal())
		{
			setAdapter();
		}

		//caso seja para adicionar no grid que ordena entre adicionar e editar
		if (typeBind == typeBindCode.BIND_REVISION.ordinal())
		{
			setAdapter();
		}


	}


	/**
	 * preenche o form a partir de uma requisicao encaminhada
	 */
	@Override
	public void bind(SubFormDTO subForm, SubFormDTO master)
	{
		// On this path typeBind is set to BIND_ADD before the rules run; bindEdit also ends up
		// here when it has no stored value.
		this.subForm = subForm;
		typeBind = typeBindCode.BIND_ADD.ordinal();
		analizeRules(master);

		if (!this.subForm.getRuleConfig().checkVisible(subForm, master))
		{
			this.setVisibility(View.GONE);
			isWhenOnly = true;
		}

		maxImages = subForm.getMaxRepetition();
		minImage = subForm.getMinRepetition();
		gvImgGrid.setNumColumns(numColumns);

		tvDescricaoForm.setText(subForm.getTitle());

		gvImgGrid.setFocusable(false);

		//inicializar array caso não tenha sido inicializado anteriormente
		if (this.subForm.getListaAudios() == null)
		{
			// An existing list is kept as it is, so rebinding keeps its entries. A new list is
			// padded with nulls: min 2 and max 4 give [null, null, null], min 2 and max 2 give
			// [null, null], and min 0 gives [null].
			this.subForm.setListaAudios(new ArrayList<String>());

			//se exige definir mais de uma
			if (this.subForm.getMinRepetition() > 0)
			{
				//adiciona o min + pra poder acionar o grid e adicionar o item no minimo
				for (int i = 0; i < subForm.getMinRepetition(); i++)
				{
					this.subForm.getListaAudios().add(null);
				}
				//adicionar +1 pra poder acionar o gridView
				if (this.subForm.getMinRepetition() < this.subForm.getMaxRepetition())
				{
					this.subForm.getListaAudios().add(null);
				}
			}
			//no minimo uma
			else
			{
				//adiciona o botao + no grid
				this.subForm.getListaAudios().add(null);
			}

			String[] copy = new String[this.subForm.getListaAudios().size()];
			copy = this.subForm.getListaAudios().toArray(copy);
			this.subForm.setValue(copy);
		}

		setAdapter();

		validateReadOnly();
	}

	/**
	 * associa o gridView com a lista de imagens
	 *
	 * @param subForm
	 * @param master
	 * @param appCompanyId
	 * @param atendimento
	 */

	public void bindEdit(SubFormDTO subForm, SubFormDTO master, String appCompanyId, String atendimento)
	{
		this.appCompanyId = appCompanyId;
		this.attendanceId = atendimento;

		maxImages = subForm.getMaxRepetition();
		minImage = subForm.getMinRepetition();

		this.subForm = subForm;
		analizeRules(master);

		tvDescricaoForm.setText(subForm.getTitle());
		typeBind = typeBindCode.BIND_EDIT.ordinal();

		if (!this.subForm.getRuleConfig().checkVisible(subForm, master))
		{
			this.setVisibility(View.GONE);
			isWhenOnly = true;
		}

		if (this.subForm.getListaAudios() == null)
		{
			this.subForm.setListaAudios(new ArrayList<String>());
		}
		// Requires a non-null, non-empty value array; its first entry holds the stored audios as
		// one pipe-separated string.
		if (subForm.getValue()[0] != null)
		{

			String[] url = subForm.getValue()[0].split("\\|");

			List<String> urls = new ArrayList<String>();
			for (String item : url)
			{

				// A bare name becomes a full URL under a fixed storage base, built from the
				// lowercased app id, the company id, the attendance id and the lowercased name; an
				// absolute URL is only lowercased.
				if (!item.startsWith("http://") && !item.startsWith("https://"))
				{

					item = "https://bradafen.blob.core.windows.net/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/"
							+ atendimento + "/audio/" + item.toLowerCase();
				}
				else
				{
					item = item.toLowerCase();
				}

				// An empty piece, such as the one between the two pipes of "a.mp3||b.mp3", yields
				// a URL ending in "audio/" and is skipped.
				if (!item.endsWith("audio/"))
				{
					urls.add(item);
					this.subForm.getListaAudios().add(item);
				}
			}

			gvImgGrid.setNumColumns(numColumns);

			tvDescricaoForm.setText(subForm.getTitle());

			gvImgGrid.setFocusable(false);

			//inicializar array caso não tenha sido inicializado anteriormente
			if (this.subForm.getListaAudios() == null)
			{
				this.subForm.setListaAudios(new ArrayList<String>());
			}

			// Padding uses the count taken before it. With min 2, max 3 and one URL, one null is
			// added to reach the minimum, then one more add slot because 2 is below 3, giving [u,
			// null, null].
			int size = this.subForm.getListaAudios().size();

			//se exige definir mais de uma
			if (this.subForm.getMinRepetition() > 0)
			{

				//adiciona o min + pra poder acionar o grid e adicionar o item no minimo
				for (int i = 0; i < subForm.getMinRepetition() - size; i++)
				{
					//adiciona o botao + no grid
					this.subForm.getListaAudios().add(null);
				}

				//adicionar +1 pra poder acionar o gridView
				if (this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()
						&& this.subForm.getListaAudios().size() < this.subForm.getMaxRepetition())
				{
					this.subForm.getListaAudios().add(null);
				}

			}
			//no minimo uma
			else
			{
				//adiciona o botao + no grid
				this.subForm.getListaAudios().add(null);
			}


			String[] copy1 = new String[this.subForm.getListaAudios().size()];
			copy1 = this.subForm.getListaAudios().toArray(copy1);
			this.subForm.setValue(copy1);

			setAdapter();

		}
		else
		{
			// With no stored value the fresh path runs instead, and it resets typeBind to
			// BIND_ADD.
			bind(subForm, master);
		}


		validateReadOnly();
	}

	public String getDescImg()
	{
		return subForm.getPlaceholder();
	}

	@Click(R.id.iv_delete)
	void clearField()
	{

	}

	@Override
	public void hideError()
	{
		tvError.setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

	}

	private BroadcastReceiver updateAudioReceiver;

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);

		// 8 is View.GONE. When a WhenOnly rule hides the field, each non-null position of
		// subForm's image list is set in the adapter to an empty Uri; any exception, such as an
		// adapter not yet created, is printed and swallowed.
		if (visibility == 8)
		{
			try
			{
				if (subForm != null)
				{
					if (subForm.getListaImages() != null)
					{
						if (subForm.getRuleConfig() != null)
						{
							if ((subForm.getRuleConfig().getVisibleBehavior()).equals("WhenOnly"))
							{
								for(int i = 0; i <subForm.getListaImages().size() ; i++ ){

									if (subForm.getListaImages().get(i) != null)
									{
										adapter.addImage(i, Uri.parse(""));
									}
								}

							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void putImage(int clickPosition, Uri uri)
	{

		// Needs setAdapter or bindRevision to have created the adapter first.
		adapter.addImage(clickPosition, uri);
	}

	public void removeAudio(int position)
	{
		if(isRecording == false)
		{
			// An out-of-range position skips the removal, but the steps below still run.
			if (subForm.getListaAudios() != null && subForm.getListaAudios().size() > 0 && position < subForm.getListaAudios().size())
			{
				subForm.getListaAudios().remove(position);
				subForm.setValue(subForm.getListaAudios().toArray(new String[subForm.getListaAudios().size()]));
			}

			// If the list is below the maximum and ends in a real entry (not null and not
			// "repeat_buttom", compared ignoring case), an add slot is appended: with max 3,
			// removing a from [a, b, c] gives [b, c, null].
			if (subForm.getListaAudios().size() > 0 && subForm.getListaAudios().size() < subForm.getMaxRepetition()
					&& subForm.getListaAudios().get(subForm.getListaAudios().size() - 1) != null
					&& !subForm.getListaAudios().get(subForm.getListaAudios().size() - 1).equalsIgnoreCase("repeat_buttom"))
			{
				subForm.getListaAudios().add(null);
				String[] copy = new String[subForm.getListaAudios().size()];
				copy = subForm.getListaAudios().toArray(copy);
				subForm.setValue(copy);
			}

			// Removing the last entry leaves a single null slot, so the grid still has one cell.
			if(subForm.getListaAudios().size()==0)
			{
				subForm.getListaAudios().add(null);
				subForm.setValue(new String[] {null});
			}

			if (typeBind == typeBindCode.BIND_ADD.ordinal())
			{
				setAdapter();
			}
			if (typeBind == typeBindCode.BIND_EDIT.ordinal())
			{
				setAdapter();
			}

			if (typeBind == typeBindCode.BIND_REVISION.ordinal())
			{
				setAdapter();
			}
		}

	}




	public void setAdapter()
	{
		// Each call builds a new adapter over subForm's audio list with the rule's read-only
		// behavior and the repetition limits, and gives it this view so it can call back.
		adapter = new ImageGridAdapter(getContext(), subForm.getListaAudios(), getDescImg(), false, companyColor, subForm,
				false, subForm.getRuleConfig().getReadOnlyBehavior(), subForm.getMaxRepetition(), subForm.getMinRepetition(), false, true);
		adapter.notifyDataSetChanged();

		gvImgGrid.setAdapter(adapter);
		adapter.setAudiosFormView(this);

		gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
			{

				//verifica se é o botao de adicionar foto
				if (position == subForm.getListaAudios().size() - 1 && subForm.getListaAudios().size() < maxImages)
				{
					mClickPosition = position;
					if(isRecording == false)
					{
						addNewAudio();
					}
				}
				else
				{
					mClickPosition = position;
					// Other cells are cast to ItemAudioFormView; if a cell's repeat frame is
					// showing, its card is shown in its place.
					if(view.findViewById(R.id.fl_repeat).isShown())
					{
						((ItemAudioFormView) view).card.setVisibility(View.VISIBLE);
						((ItemAudioFormView) view).flRepeat.setVisibility(View.GONE);
					}
				}
			}
		});
	}


	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	@Override
	public void showError(String error)
	{
		tvError.setText(error);
		tvError.setVisibility(View.VISIBLE);
	}

	public boolean validateReadOnly()
	{
		// The grid is disabled only for "Always", and nothing here enables it again; the return
		// value tells callers whether the field is read-only.
		if ((subForm.getRuleConfig().getReadOnlyBehavior()).equals("Always"))
		{
			gvImgGrid.setEnabled(false);
			return true;
		}
		else
		{
			return false;
		}
	}

	public void bindRevision(SubFormDTO subForm, SubFormDTO master, boolean isRevision, String origem, String appCompanyId, String attendanceId)
	{

		if (!isRevision)
		{
			bind(subForm, master);
		}
		else
		{

			// Revision path: null slots are dropped, so no add slot appears, and maxImages and
			// minImage keep their earlier values.
			typeBind = typeBindCode.BIND_REVISION.ordinal();

			this.subForm = subForm;

			if (!this.subForm.getRuleConfig().checkVisible(subForm, master))
			{
				this.setVisibility(View.GONE);
				isWhenOnly = true;
			}

			gvImgGrid.setNumColumns(numColumns);

			tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

			ArrayList<String> list = new ArrayList<String>();

			if (this.subForm.getListaAudios() != null)
			{

				for (String value : this.subForm.getListaAudios())
				{
					if (value != null)
					{
						list.add(value);
					}
				}
			}

			// The adapter gets the filtered copy rather than subForm's list, plus the company and
			// attendance ids; this path sets no click listener and no back-reference.
			adapter = new ImageGridAdapter(getContext(), list, getDescImg(), isRevision, companyColor, this.subForm, false,
					subForm.getRuleConfig().getReadOnlyBehavior(), subForm.getMaxRepetition(), subForm.getMinRepetition(), false, true);

			adapter.setAppCompanyId(appCompanyId);
			adapter.setAttendanceId(attendanceId);
			gvImgGrid.setAdapter(adapter);
		}

		validateReadOnly();
	}
}
