/*
 * Captures a code for a sub-form, either typed into a text field or read by the ZXing scanner, and
 * stores it as the sub-form's single value entry. bind links the field to the value through a text
 * watcher. Tapping the barcode icon starts a scan through the hosting activity, and the scan
 * result comes back to actvResult. A 44-digit result is rewritten by calculaLinha into a grouped
 * line whose check digits come from modulo10 and modulo11Banco; any other result is stored as
 * read.
 */
package br.com.bradafen.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.FormViewsCallback;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.barcode_view_form)
public class BarcodeFormView extends FormView implements ActivityResultTarget {

	@ViewById(R.id.tvp_codigo_barras)
	TextViewPlus tvp_codigo_barras;
	@ViewById(R.id.et_numero_ficha)
	EditTextPlus et_numero_ficha;

	@ViewById(R.id.tv_descricao_form)
	TextView tvDescricaoForm;

	@ViewById(R.id.tv_error)
	TextView tv_error;

	Utils util;
	private String companyColor;
	ActivityResultTarget activityResultTarget;

	public BarcodeFormView(Context context, String companyColor) {
		super(context);
		this.companyColor = companyColor;
	}

	public void accessibility()
	{

	}

	@Override
	public void bind(SubFormDTO subform, SubFormDTO master) {
		this.subForm = subform;
		analizeRules(subform);

		try {
			tvp_codigo_barras.setTextColor(Utils.parseColor(companyColor));
			tvp_codigo_barras.setText("\ue916");
			tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));
		}

		catch (Exception erro){
			erro.printStackTrace();
		}

		// A missing value becomes an empty array, so the length check below cannot fail on null.
		if (this.subForm.getValue() == null) {
			this.subForm.setValue(new String[] {});
		}
		et_numero_ficha.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				subForm.setValue(new String[] {s.toString()});
			}
		});

		// The watcher is registered first, so setting the stored text here also writes it back
		// through afterTextChanged.
		if (this.subForm.getValue() != null && this.subForm.getValue().length > 0) {
			et_numero_ficha.setText(this.subForm.getValue()[0]);
		}
		accessibility();
	}


	public void bind(SubFormDTO subForm,SubFormDTO master,boolean isEdit) {

		if(!isEdit) {

			bind(subForm, master);
		}
		else {
			this.subForm = subForm;

			if(this.subForm.getRuleConfig() != null) {

				if (!this.subForm.getRuleConfig().checkVisible(subForm, master)) {
					this.setVisibility(View.GONE);
				}
			}

			// The edit path reads value[0] directly, so the value must already hold at least one
			// entry; this path runs no rules analysis.
			et_numero_ficha.setText(this.subForm.getValue()[0]);
			tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));
		}
	}



	@Click(R.id.tvp_codigo_barras)
	void startBarcodeScan() {

		try {

			// The context must be an Activity that also implements FormViewsCallback; otherwise
			// the casts throw and the tap has no effect.
			IntentIntegrator mIntegrator = new IntentIntegrator((Activity) getContext());

			Collection<String> lista = null;
			// Only a type other than "BarCode" (compared ignoring case) limits the scan to QR
			// codes; a null type or "BarCode" uses the product list.
			if (subForm.getBarCodeType() != null && !subForm.getBarCodeType().equalsIgnoreCase("BarCode")) {
				lista = Collections.singleton(IntentIntegrator.QR_CODE);
			} else {
				lista = PRODUCT_CODE_TYPES;
			}

			mIntegrator.setDesiredBarcodeFormats(lista);
			mIntegrator.setPrompt("Pronto para leitura");
			mIntegrator.setCameraId(0);
			mIntegrator.setBeepEnabled(false);

			Intent intent = mIntegrator.createScanIntent();

			((FormViewsCallback) getContext()).startActvForResult(intent, this);

		}
		catch (Exception ex) {
			// leitura do codigo de barras nao pode ser iniciada; ignora
		}

	}


	/**
	 * Turns 44 digits into a grouped line: digits 0-3 plus 19 with 20-23, then 24-33, then 34-43,
	 * each of the three followed by its modulo 10 digit, then the digit at index 4, then digits
	 * 5-18.
	 */
	public static String calculaLinha(String codigoBarra) {

		// Mantem somente os números
		codigoBarra = codigoBarra.replaceAll("[^0-9]", "");

		// Valida tamanho
		if (codigoBarra.length() != 44) {
			return null;
		}

		// Trecho 1
		String b1 = codigoBarra.substring(0, 4) + codigoBarra.substring(19, 20)
				+ "."
				+ codigoBarra.substring(20, 24);

		// Trecho 2
		String b2 = codigoBarra.substring(24, 29)
				+ "."
				+ codigoBarra.substring(29, 34);

		// Trecho 3
		String b3 = codigoBarra.substring(34, 39)
				+ "."
				+ codigoBarra.substring(39, 44);

		// The digit at index 4 is the check digit; it is compared below with modulo 11 of the
		// other 43 digits, and a mismatch returns null.
		final int b4 = Integer.valueOf(codigoBarra.substring(4, 5));

		// Trecho 5
		String b5 = codigoBarra.substring(5, 19);

		// Valida codigo de barra
		final int modulo11 = modulo11Banco(codigoBarra.substring(0, 4) + codigoBarra.substring(5, 44));

		if (modulo11 != b4) {
			return null;
		}

		// modulo10 strips the dot itself, so each group's check digit covers only that group's
		// digits.
		return b1 + modulo10(b1) + " "
				+ b2 + modulo10(b2) + " "
				+ b3 + modulo10(b3) + " "
				+ b4 + " "
				+ b5;
	}


	/**
	 * Wraps the arguments in a fixed-size list behind an unmodifiable view, so the constant built
	 * from it cannot be changed.
	 */
	private static List<String> list(String ... strings) {
		List<String> list = Arrays.asList(strings);
		return Collections.unmodifiableList(list);
	}


	/**
	 * Rotina para o calculo do Modulo 11 para o Codigo de Barras
	 */
	public static int modulo11Banco(String numero) {
		int resultado = 0;

		String seq = "";

		// Mantem somente os numeros
		numero = numero.replaceAll("[^0-9]", "");

		int num_total, fator, peso, numLen, num_digito, produto;

		// Tamanho do Numero
		numLen = numero.length();


		// Walks from the rightmost digit with weights 2 to 9, then back to 2: "12" gives 2×2 + 1×3
		// = 7.
		for (fator = 2, num_total=0, peso=numLen; peso > 0; peso--) {

			// recupera caracter por caracter, a partir do ultimo
			seq = numero.substring(peso - 1, peso);

			// converte para inteiro
			num_digito = Integer.valueOf(seq);

			// multiplica o char pelo peso
			produto = num_digito * fator;

			// soma no total
			num_total+=produto;

			// acerta o fator
			if (fator < 9) {
				fator++;
			}
			else {
				fator = 2;
			}
		}

		// For "12" this returns 11 - 7 = 4. Remainders 0 and 1 give 11 and 10, which become 0 and
		// then 1, so the result is always between 1 and 9.
		resultado = 11 - (num_total % 11);

		if (resultado > 9) {
			resultado = 0;
		}

		if (resultado == 0) {
			resultado = 1;
		}

		return resultado;

	}

	/**
	 * Rotina para o calculo do Modulo 10 para o Codigo de Barras
	 */
	public static int modulo10(String numero) {
		int fator = 2, num_total = 0, peso, numLen, num_digito, produto;
		String seq = "";

		// Mantem somente os numeros
		numero = numero.replaceAll("[^0-9]", "");

		// Tamanho do Numero
		numLen = numero.length();

		// Weights alternate 2 and 1 from the rightmost digit: "12" gives 2×2 + 1×1 = 5, and the
		// method returns 10 - 5 = 5.
		for (peso=numLen; peso > 0; peso--) {

			// recupera caracter por caracter, a partir do ultimo
			seq = numero.substring(peso - 1, peso);

			// converte para inteiro
			num_digito = Integer.valueOf(seq);

			// multiplica o char pelo peso
			produto = num_digito * fator;

			// A two-digit product counts as the sum of its digits; for example, 7×2 = 14 counts as
			// 5.
			if (produto >= 10) {
				produto = 1 + (produto - 10);
			}

			// soma no total
			num_total+= produto;

			// acerta o fator
			if (fator == 2) {
				fator=1;
			}
			else {
				fator=2;
			}
		}

		int valor = 10 - (num_total % 10);

		// A total that is a multiple of 10 returns 0, not 10.
		return valor == 10 ? 0 : valor;
	}

	public static final Collection<String> PRODUCT_CODE_TYPES = list(
			"UPC_A",
			"UPC_E",
			"EAN_8",
			"EAN_13",
			"RSS_14",
			"UPC_A",
			"UPC_E",
			"EAN_8",
			"EAN_13",
			"CODE_39",
			"CODE_93",
			"CODE_128",
			"ITF",
			"RSS_14",
			"RSS_EXPANDED"
	);


	@Override
	public void actvResult(Intent data) {

		if (data == null) {
			return;
		}

		// The integrator's own request code and RESULT_OK are passed in, so parsing depends on the
		// intent data alone.
		IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, data);

		if (result != null && result.getContents() != null) {

			final String code;

			// The length is checked before non-digits are stripped. A 44-character result goes
			// through calculaLinha, which returns null when its check fails, and that value is
			// what gets shown and stored.
			if (result.getContents().length() == 44) {
				code = calculaLinha(result.getContents());
			}
			else {
				code = result.getContents();
			}

            et_numero_ficha.setText(code);
            subForm.setValue(new String[] {code});

		}

	}

	@Override
	public void hideError() {
		tv_error.setVisibility(View.GONE);
	}

	@Override
	public void showError(String error) {
		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(error);
	}
}
