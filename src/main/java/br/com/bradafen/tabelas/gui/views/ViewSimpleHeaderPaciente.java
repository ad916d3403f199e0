/*
 * Header strip that shows a name, a CRM number and a sex icon from a GenericResponseDTO, or only
 * the name from a PacienteDTO, on a gray background set in init.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.PacienteDTO;

import java.util.StringTokenizer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.simple_header_paciente)
public class ViewSimpleHeaderPaciente extends RelativeLayout{

	@ViewById(R.id.Paciente_idade)
	TextView idade;

	@ViewById(R.id.Paciente_nome)
	TextView nome;

	@ViewById(R.id.Paciente_numProntuario)
	TextView numProntuario;

	@ViewById(R.id.Paciente_ic_sexo)
	ImageView icSexo;

	@Bean Utils util;

	@ViewById(R.id.Paciente_fav)
	CheckBox favorito;

	public ViewSimpleHeaderPaciente(Context context) {
		super(context);
	}

	public ViewSimpleHeaderPaciente(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Splits on commas and spaces and writes the first three tokens in lower case. The first token
	 * gets one color, while the other two and the separators get another. It needs at least three
	 * tokens, or nextToken throws NoSuchElementException.
	 */
	private void fillIdade(String Idade){

		StringTokenizer stTokenizer = new StringTokenizer(Idade, ", ");

		idade.setText(util.toColor("003060", stTokenizer.nextToken().toLowerCase()));
		idade.append(util.toColor("595959", ", "));
		idade.append(util.toColor("595959", stTokenizer.nextToken().toLowerCase()));
		idade.append(util.toColor("595959", ", "));
		idade.append(util.toColor("595959", stTokenizer.nextToken().toLowerCase()));

	}

	/**
	 * Hides the age and shows the favorite checkbox. The name is the second item of the first
	 * group, and the icon is male when SEXO starts with M and female otherwise. A null argument
	 * leaves the views unchanged.
	 */
	public void bind(GenericResponseDTO paciente){

		if (paciente == null) return;

		idade.setVisibility(View.GONE);
		favorito.setVisibility(View.VISIBLE);

		nome.setText(paciente.Grupos.get(0).Itens.get(1).V);
		numProntuario.setText("CRM "+ paciente.getValue("CRM"));

		String sexo = paciente.getValue("SEXO");
		boolean isMasculino = sexo.startsWith("M");

		icSexo.setImageResource(isMasculino ? R.drawable.ic_homem : R.drawable.ic_mulher);
	}

	/**
	 * Sets only the name; the other views keep what they showed before.
	 */
	public void bind(PacienteDTO paciente){

		if (paciente == null) return;

		nome.setText(paciente.Nome);
	}

	@AfterViews
	protected void init(){
		setBackgroundResource(R.color.cinza);
	}
}
