/*
 * A deprecated form row view that records one audio clip from the microphone into the public Music
 * directory, plays it back from a local file, or streams a remote copy with authorization headers.
 * The bind, bindDetail, bindEdit and bindRevision methods set the file path, the labels, editMode
 * and statusAudio. action() then sends taps either to gravar(), which toggles recording, or to
 * choosePlayMethod(), which calls streaming() when editMode is set and play() otherwise. One
 * CountDownTimer ticking every second drives the mm:ss label, ends playback when the label reaches
 * the stored duration, and stops at the length limit. The recording's length in seconds is written
 * into the file name as a prefix, and getTimeToDisplay reads it back.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EViewGroup(R.layout.item_audio_form)
public class ItemAudioFormView extends FormView implements Serializable {

	/**
	 * action() sends INIT and RECORDING to the recording branch and every other state to playback.
	 * The field below starts at RECORDING, so the first tap on a fresh row records.
	 */
	enum StatusAudio {
		INIT,
		PLAYING,
		RECORDING,
		STOP_RECORDING,
		STOP_PLAYING,
		INIT_STREAMING,
		STREAMING,
		STOP_STREAMING
	}

	/**
	 * Request code passed to ActivityCompat.requestPermissions in action(); the hosting Activity
	 * gets the permission result under this code.
	 */
	public static final int REQUEST_MICROPHONE = 4646;
	@ViewById
	public FrameLayout flRepeat, flItemImgDesc;
	@ViewById
	public TextView tvError, tvItemAudioDesc, tvDescricaoForm, tvItemTimer;
	@ViewById
	public TextViewPlus tvpIconGravacao, tvpIconGravacaoAndamento;
	@ViewById
	ImageView imgWave, ivDelete;
	@ViewById
	CardView card;
	SubFormDTO formPai;
	@Bean
	AppPrefsCripto prefs;
	@App
	FrameworkApp app;
	private ImageGridAdapter adapter;
	private String companyColor;
	public int position;
	private GridView gridView;
	private AudiosFormView audiosFormView;
	/**
	 * Current recording target or playback source. delete() sets it to null, so the next
	 * startRecording falls back to filePathInicial.
	 */
	private String filePath = null;
	private String filePathInicial = null;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	private static final String LOG_TAG = "AudioRecordTest";
	private int maxRepeat, minRepeat;
	/**
	 * Last mm:ss string produced by onTick or getTimeToDisplay.
	 */
	String timer = "";
	String nomeArquivoInicial = "";
	/**
	 * Bare file name. After a recording stops, gravar() prefixes it with the duration and an at
	 * sign before renaming the file.
	 */
	StringBuilder nomeArquivo = new StringBuilder();
	/**
	 * Seconds elapsed in the current run, incremented once per timer tick.
	 */
	int cnt = 0;
	/**
	 * Value of cnt at the last recording tick; gravar() uses it as the file name prefix.
	 */
	int duracaoFinal = 0;
	/**
	 * mm:ss text at which onTick ends playback or streaming.
	 */
	String duracaoGravacao = "";
	CountDownTimer countDownTimer;
	StatusAudio statusAudio = StatusAudio.RECORDING;
	Context context;
	/**
	 * When true, the next gravar() starts recording; gravar() flips it after each call.
	 */
	boolean mStartRecording = true;
	boolean mStartPlaying = true;
	/**
	 * Chooses streaming() (true) or play() (false) in choosePlayMethod.
	 */
	boolean editMode;
	String streamPath = null;
	/**
	 * Despite the name, this holds seconds, either getMediaMaxLength() * 60 or the duration parsed
	 * by getTimeToDisplay, and onTick compares it with cnt. Zero means not yet set.
	 */
	int mediaMaxLengthInMinutes = 0;
	/**
	 * Review mode; while set, the delete icon is never shown again after playback.
	 */
	private boolean isRevision;
	/**
	 * Set when checkVisible hides this row.
	 */
	private boolean isWhenOnly = false;

	public ItemAudioFormView(Context context, String companyColor, GridView gridView, AudiosFormView audiosFormView) {
		super(context);
		this.context = context;
		this.companyColor = companyColor;
		this.gridView = gridView;
		this.audiosFormView = audiosFormView;
	}

	/**
	 * Computes the limit only while it is still 0 and the form gives a positive length; for
	 * example, 3 becomes 180 ticks. The Long.MAX_VALUE span means the timer effectively never
	 * finishes on its own, so every stop path has to cancel it.
	 */
	private void initCountDownTimer() {

		if (mediaMaxLengthInMinutes == 0) {
			if (subForm != null) {
				if (subForm.getMediaMaxLength() > 0) {
					mediaMaxLengthInMinutes = subForm.getMediaMaxLength() * 60;
				}
			}
		}

		countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: cnt 75 gives min 1 and sec 15, so the label reads "01:15".
				long min = cnt / 60;
				long sec = cnt;
				if (min > 0) {
					sec = cnt - (60 * min);
				}

				timer = String.format("%02d:%02d", min, sec);

				tvItemTimer.setText(timer);

				// While recording, the latest label and count become the recording's duration.
				if (statusAudio.equals(StatusAudio.RECORDING)) {
					duracaoGravacao = timer;
					duracaoFinal = cnt;
				} else if (statusAudio.equals((StatusAudio.PLAYING))) {
					// Playback ends when the running label equals the stored duration. It returns
					// before the limit check and before cnt++, and it resets cnt for the next run.
					if (timer.equals(duracaoGravacao)) {
						cancel();
						if (!isRevision) {
							ivDelete.setVisibility(View.VISIBLE);
						}
						imgWave.setVisibility(View.GONE);
						tvpIconGravacao.setText(context.getString(R.string.icon_play));
						statusAudio = StatusAudio.STOP_PLAYING;
						cnt = 0;
						return;
					}else{
						imgWave.setVisibility(View.VISIBLE);
					}

				} else if (statusAudio.equals((StatusAudio.STREAMING))) {

					// Same end condition for streaming, but the state goes back to INIT_STREAMING,
					// so the next tap builds a new MediaPlayer.
					if (timer.equals(duracaoGravacao)) {
						cancel();
						if (!isRevision) {
							ivDelete.setVisibility(View.VISIBLE);
						}
						tvpIconGravacao.setText(context.getString(R.string.icon_pause));
						statusAudio = StatusAudio.INIT_STREAMING;
						cnt = 0;
						return;
					}
				}

				tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
				// Reaching the limit toggles the active mode off. During recording mStartRecording
				// is false, so gravar() stops; choosePlayMethod() stops playback. cnt is not
				// incremented afterwards.
				if (cnt == mediaMaxLengthInMinutes) {

					if (statusAudio == StatusAudio.RECORDING) {
						gravar();
					} else if (statusAudio == StatusAudio.PLAYING) {
						choosePlayMethod();
					}

					return;
				}
				cnt++;
			}

			@Override
			public void onFinish() {
				tvItemTimer.setText(timer);

				cnt = 0;
			}
		};
	}

	/**
	 * cnt is reset after the player starts, so the label counts from 00:00. Any exception is
	 * printed and swallowed.
	 */
	private void onPlay(boolean start) {
		try {
			if (start) {
				startPlaying();
				cnt = 0;

				countDownTimer.start();
			} else {
				stopPlaying();
				countDownTimer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static flags let other rows' action() and delete() see that this row is recording.
	 * Stopping clears isRecording but leaves indexRecording as it was.
	 */
	private void onRecord(boolean start) {
		if (start) {
			AudiosFormView.indexRecording = position;
			AudiosFormView.isRecording = true;
			startRecording();
			imgWave.setVisibility(View.VISIBLE);
		} else {
			imgWave.setVisibility(View.GONE);
			stopRecording();
			AudiosFormView.isRecording = false;
		}
	}

	/**
	 * An IOException from setDataSource or prepare is caught without any action, and the delete
	 * icon is hidden either way.
	 */
	private void startPlaying() {

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
		}

		if (!isRevision) {
			ivDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * MediaRecorder needs setAudioSource before setOutputFormat and the output format before the
	 * encoder; prepare() must come before start(). The sampling rate is 16000 Hz with AAC in an
	 * MPEG-4 container.
	 */
	private void startRecording() {

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioSamplingRate(16000);


		// After delete(), filePath is null, so the freshly generated name in filePathInicial is
		// used.
		if (filePath == null) {
			filePath = filePathInicial;
		}

		mRecorder.setOutputFile(filePath);

		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
		}

		try {
			mRecorder.start();
		} catch (Exception e) {}

		// The timer may still be missing if no bind method has run initCountDownTimer.
		if (countDownTimer == null) {
			initCountDownTimer();
		}

		countDownTimer.start();

		tvpIconGravacaoAndamento.setVisibility(View.VISIBLE);
		tvItemTimer.setVisibility(View.VISIBLE);

		// Red background marks an active recording; stopRecording and gravar restore the company
		// color.
		flItemImgDesc.setBackgroundColor(Color.RED);

	}

	private void stopPlaying() {
		try {
			mPlayer.release();
			mPlayer = null;

			if (!isRevision) {
				ivDelete.setVisibility(View.VISIBLE);
			}
			imgWave.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for example
	 * on a stop right after start. The catch then skips the UI resets that follow it.
	 */
	private void stopRecording() {
		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;

			if (!isRevision) {
				ivDelete.setVisibility(View.VISIBLE);
			}

			countDownTimer.cancel();

			// Replaces the live count with the final recorded duration.
			tvItemTimer.setText(duracaoGravacao);

			flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
		} catch (RuntimeException stopException) {
			stopException.printStackTrace();
		}
	}

	/**
	 * Runs after view injection and loads the animated wave GIF with Glide's asGif() into imgWave.
	 */
	@AfterViews
	void init() {
		ImageView imageView = imgWave;
		Glide
				.with(context)
				.load(R.raw.wave_audio)
				.asGif()
				.into(imageView);

		flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
	}


	/**
	 * Disables the record, in-progress and delete controls when the rule's read-only behavior is
	 * "Always", and returns true. action() relies on that result to skip recording.
	 */
	private boolean validateReadOnly() {
		if (subForm != null && subForm.getRuleConfig() != null) {
			if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
				tvpIconGravacao.setEnabled(false);
				tvpIconGravacaoAndamento.setEnabled(false);
				ivDelete.setEnabled(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only stores the sub-form; none of the views are set up.
	 */
	@Override
	public void bind(SubFormDTO subForm, SubFormDTO formpai) {
		this.subForm = subForm;

	}

	/**
	 * A position past the end of the value array returns early and leaves the views untouched; for
	 * example, a length of 2 with position 2 returns. The array is read as non-null at this point.
	 */
	public void bind(final SubFormDTO subForm, SubFormDTO formpai, String urlLink, int position) {

		this.subForm = subForm;
		this.formPai = formpai;
		this.position = position;

		if (this.position < this.subForm.getValue().length) {

			analizeRules(formpai);
			validateReadOnly();

			if(!this.subForm.getRuleConfig().checkVisible(subForm, formpai)){
				setVisibility(View.GONE);
				isWhenOnly = true;
			}
		}else{
			return;
		}

		tvDescricaoForm.setText(this.subForm.getTitle());
		tvDescricaoForm.setTextColor(getResources().getColor(R.color.gray_9));

		mediaMaxLengthInMinutes = this.subForm.getMediaMaxLength() * 60;

		tvItemAudioDesc.setText(this.subForm.getPlaceholder());

		// Makes sure the Music directory exists before a recording is written to it.
		File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		musicDir.mkdirs();

		if (subForm.getValue() == null || subForm.getValue().length == 0) {
			tvItemAudioDesc.setText(this.subForm.getPlaceholder());
		}

		// Overrides the placeholder text set just above.
		tvItemAudioDesc.setText("Gravar áudio");
		tvpIconGravacao.setText(getResources().getString(R.string.icon_microphone));


		if (subForm.getValue() != null && (subForm.getValue().length != 0) && (subForm.getValue()[this.position] != null) && !subForm.getValue()[this.position].equalsIgnoreCase("repeat_buttom")) {

			nomeArquivo.delete(0, nomeArquivo.length());
			nomeArquivo.append(this.subForm.getValue()[this.position].substring(this.subForm.getValue()[this.position].indexOf("@") + 1, this.subForm.getValue()[this.position].length()));
			nomeArquivoInicial = nomeArquivo.toString();

			filePath = subForm.getValue()[this.position];
			filePathInicial = filePath;

			// Streaming prefers the remote link and falls back to the stored local path.
			if (urlLink != null) {
				this.streamPath = urlLink;
			}else{
				this.streamPath = filePathInicial;
			}

			editMode = true;

			tvpIconGravacaoAndamento.setVisibility(View.GONE);

			tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
			tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
			tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));

			flItemImgDesc.setVisibility(View.GONE);
			ivDelete.setVisibility(View.VISIBLE);

			statusAudio = StatusAudio.INIT_STREAMING;

			tvItemTimer.setVisibility(View.VISIBLE);
			// Besides returning the label, getTimeToDisplay sets mediaMaxLengthInMinutes to the
			// parsed seconds, which the next check reads.
			timer = getTimeToDisplay(subForm.getValue()[this.position]);
			tvItemTimer.setText(timer);

			duracaoGravacao = timer;


			// A positive limit switches the row to local playback (editMode false, STOP_PLAYING)
			// with a play icon.
			if (mediaMaxLengthInMinutes > 0) {
				mStartRecording = true;
				editMode = false;
				statusAudio = StatusAudio.STOP_PLAYING;
				tvDescricaoForm.setText(this.subForm.getTitle());
				tvItemAudioDesc.setText("Reproduzir áudio");
				tvItemAudioDesc.setVisibility(View.VISIBLE);
				tvpIconGravacao.setText(context.getString(R.string.icon_play));
			}
		} else {
			// With no saved value, the row starts with a new random file name in the Music
			// directory.
			String uniqueID = UUID.randomUUID().toString();
			nomeArquivo = new StringBuilder();
			nomeArquivo.append(uniqueID + ".mp3");
			filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + nomeArquivo;
			filePathInicial = filePath;
			tvpIconGravacaoAndamento.setVisibility(View.VISIBLE);
		}

		// The timer is built only after the limit is known, because initCountDownTimer reads it.
		initCountDownTimer();
		flItemImgDesc.setVisibility(View.VISIBLE);
	}


	/**
	 * Every name gets the shared playback-only layout, but only names starting with "http" set up
	 * the path, duration and timer. Exceptions, including a null fileName, are printed and
	 * swallowed. nomeArquivo is appended to, not cleared.
	 */
	public void bindDetail(String fileName) {

		try {

			flRepeat.setVisibility(View.GONE);
			tvpIconGravacaoAndamento.setVisibility(View.GONE);
			tvpIconGravacao.setText(context.getString(R.string.icon_play));
			ivDelete.setVisibility(View.GONE);
			tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
			tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
			flItemImgDesc.setVisibility(View.VISIBLE);
			tvItemTimer.setVisibility(View.VISIBLE);

			if (fileName.startsWith("http")) {
				isRevision = true;
				mStartRecording = true;
				statusAudio = StatusAudio.STOP_PLAYING;
				streamPath = fileName;
				tvItemAudioDesc.setText("Reproduzir áudio");
				tvItemAudioDesc.setVisibility(View.VISIBLE);

				if (streamPath != null) {
					nomeArquivo.append(streamPath);
					nomeArquivoInicial = nomeArquivo.toString();
					filePathInicial = streamPath;
					filePath = streamPath;
					editMode = false;
					timer = getTimeToDisplay(streamPath);
					tvItemTimer.setText(timer);
					duracaoGravacao = timer;
					initCountDownTimer();
				}else{
					setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * urlLink is a list separated by "|". Relative entries are expanded into a remote URL built
	 * from the app id, folderId and idAtendimento, and every entry is lowercased. Entries ending
	 * in "audio/" carry no file name and are dropped. A null urlLink falls back to the
	 * two-argument bind, which only stores subForm.
	 */
	public void bindEdit(final SubFormDTO subForm, SubFormDTO formpai, String folderId, String idAtendimento, int posicaoItem, String urlLink) {

		if (urlLink != null) {
			String[] arUrls = urlLink.split("\\|");
			List<String> listMediaUri = new ArrayList<>();

			for (String itemUrl : arUrls) {

				if (!(itemUrl.startsWith("http://") || itemUrl.startsWith("https://"))) {
					itemUrl = "https://audiostore.example/" + prefs.getAppId().toLowerCase() + "/" + folderId + "/attendance/" + idAtendimento + "/audio/" + itemUrl.toLowerCase();
				} else {
					itemUrl = itemUrl.toLowerCase();
				}

				if (!itemUrl.endsWith("audio/")) {
					listMediaUri.add(itemUrl);
				}
			}

			this.subForm = subForm;
			analizeRules(formpai);

			if(!this.subForm.getRuleConfig().checkVisible(subForm, formpai)){
				setVisibility(View.GONE);
				isWhenOnly = true;
			}

			tvDescricaoForm.setText(subForm.getTitle());

			tvDescricaoForm.setText(this.subForm.getTitle());

			mediaMaxLengthInMinutes = this.subForm.getMediaMaxLength() * 60;

			tvItemAudioDesc.setText(this.subForm.getPlaceholder());

			File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			musicDir.mkdirs();

			// posicaoItem indexes the value array here instead of the position field.
			if (subForm.getValue() == null || subForm.getValue().length == 0 || subForm.getValue()[posicaoItem] == null || subForm.getValue()[posicaoItem].isEmpty()) {
				tvItemAudioDesc.setText("Gravar áudio");
			}

			if (subForm.getValue() != null && (subForm.getValue().length != 0) && (subForm.getValue()[posicaoItem] != null)) {

				nomeArquivo.delete(0, nomeArquivo.length());
				nomeArquivo.append(this.subForm.getValue()[posicaoItem].substring(this.subForm.getValue()[posicaoItem].indexOf("@") + 1, this.subForm.getValue()[posicaoItem].length()));
				nomeArquivoInicial = nomeArquivo.toString();

				filePath = subForm.getValue()[posicaoItem];

			} else {
				String uniqueID = UUID.randomUUID().toString();
				nomeArquivo = new StringBuilder();
				nomeArquivo.append(uniqueID + ".mp3");
				filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + nomeArquivo;
				filePathInicial = filePath;
				tvpIconGravacaoAndamento.setVisibility(View.VISIBLE);
			}

			// Streaming uses the local value path, while the URL list below is read only for the
			// duration.
			streamPath = filePath;

			editMode = true;

			tvpIconGravacaoAndamento.setVisibility(View.GONE);

			tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
			tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));

			flItemImgDesc.setVisibility(View.GONE);
			ivDelete.setVisibility(View.VISIBLE);

			statusAudio = StatusAudio.INIT_STREAMING;

			tvItemTimer.setVisibility(View.VISIBLE);
			try {
				// The duration comes from the first URL; an empty list throws
				// IndexOutOfBoundsException, which is caught below. A non-empty label switches the
				// row to local playback.
				timer = getTimeToDisplay(listMediaUri.get(0));
				tvItemTimer.setText(timer);
				duracaoGravacao = timer;



				if (!timer.isEmpty()) {
					mStartRecording = true;
					editMode = false;
					statusAudio = StatusAudio.STOP_PLAYING;
					tvDescricaoForm.setText(this.subForm.getTitle());
					tvItemAudioDesc.setText("Reproduzir áudio");
					tvItemAudioDesc.setVisibility(View.VISIBLE);
					tvpIconGravacao.setText(context.getString(R.string.icon_play));
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			initCountDownTimer();
			flItemImgDesc.setVisibility(View.VISIBLE);
		}else {
			bind(subForm, formpai);
		}

		// Runs on both the link and the fallback branch.
		validateReadOnly();
	}


	/**
	 * Review mode is playback only. A value that is already a Music-directory path or an http link
	 * is used as it is; anything else becomes a remote URL from the app id, folderId and
	 * idAtendimento. A missing value hides the whole card.
	 */
	public void bindRevision(SubFormDTO subForm, SubFormDTO formpai, String folderId, String idAtendimento, int position) {
		isRevision = true;
		mStartRecording = true;
		this.position = position;

		statusAudio = StatusAudio.STOP_PLAYING;
		this.subForm = subForm;
		formPai = formpai;
		tvDescricaoForm.setText(this.subForm.getTitle());
		tvDescricaoForm.setTextColor(getResources().getColor(R.color.gray_9));
		tvItemAudioDesc.setText("Reproduzir áudio");
		tvItemAudioDesc.setVisibility(View.VISIBLE);

		if (this.subForm.getValue() != null && this.subForm.getValue().length > 0) {
			if (this.subForm.getValue()[this.position] != null) {

				nomeArquivo.append(this.subForm.getValue()[this.position]);
				nomeArquivoInicial = nomeArquivo.toString();
				editMode = false;

				tvpIconGravacaoAndamento.setVisibility(View.GONE);
				tvpIconGravacao.setText(context.getString(R.string.icon_play));
				tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
				ivDelete.setVisibility(View.GONE);
				tvItemTimer.setVisibility(View.VISIBLE);


				File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

				if ((this.subForm.getValue()[this.position] != null && this.subForm.getValue()[this.position].startsWith(externalDir.getPath())) ||
						(this.subForm.getValue()[this.position] != null &&  this.subForm.getValue()[this.position].startsWith("http"))) {
					timer = getTimeToDisplay(subForm.getValue()[position]);
					filePath = subForm.getValue()[this.position];
					filePathInicial = filePath;
				} else {

					timer = getTimeToDisplay(subForm.getValue()[position]);
					String url = "https://audiostore.example/" + prefs.getAppId().toLowerCase() + "/" + folderId + "/attendance/" + idAtendimento + "/audio/" + subForm.getValue()[this.position].toLowerCase();
					filePath = url;
					filePathInicial = filePath;
				}
				tvItemTimer.setText(timer);

				duracaoGravacao = timer;

				flItemImgDesc.setVisibility(View.VISIBLE);
				initCountDownTimer();

			}else{
				card.setVisibility(View.GONE);
			}
		}else{
			card.setVisibility(View.GONE);
		}

		validateReadOnly();
	}

	@Override
	public void hideError() {

	}

	public void setMaxRepeat(int maxRepeat) {
		this.maxRepeat = maxRepeat;
	}

	public void setMinRepeat(int minRepeat) {
		this.minRepeat = minRepeat;
	}

	/**
	 * The error stays visible, since hideError() does nothing.
	 */
	@Override
	public void showError(String message) {
		tvError.setText(message);
		tvError.setVisibility(VISIBLE);
	}

	/**
	 * Acts only when no row is recording or when this row is the one recording, so a recording can
	 * be stopped only from its own row.
	 */
	@Click(R.id.tvpIconGravacao)
	public void action() {

		if (!AudiosFormView.isRecording || position == AudiosFormView.indexRecording) {

			switch (statusAudio) {
				case PLAYING:
				case STREAMING:
				case STOP_RECORDING:
				case INIT_STREAMING:
				case STOP_STREAMING:
				case STOP_PLAYING:
					choosePlayMethod();
					break;

				case INIT:
				case RECORDING:
					if (!validateReadOnly()) {
						if (Build.VERSION.SDK_INT >= 6) {
							if ((ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
									!= PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
								// If any of the three permissions is missing, all three are
								// requested and nothing is recorded; the user has to tap again
								// after granting them.
								ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_MICROPHONE);
							} else {
								gravar();
							}
						} else {
							gravar();
						}
					}
					break;
			}

		}
	}

	public void choosePlayMethod() {
		if (editMode) {
			streaming();
		} else {
			play();
		}
	}

	public void gravar() {
		onRecord(mStartRecording);
		if (mStartRecording) {
			tvItemAudioDesc.setText("Gravando...");
			statusAudio = StatusAudio.RECORDING;
		} else {

			try {
				tvItemAudioDesc.setText("Reproduzir áudio");

				flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));

				tvpIconGravacaoAndamento.setVisibility(View.GONE);

				tvpIconGravacao.setText(context.getString(R.string.icon_play));
				tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));

				ivDelete.setVisibility(View.VISIBLE);

				countDownTimer.cancel();

				statusAudio = StatusAudio.STOP_RECORDING;

				File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
				File fileMYN = new File(sdCard, nomeArquivo.toString());
				nomeArquivo.insert(0, duracaoFinal + "@");
				File destinoMYN = new File(sdCard, nomeArquivo.toString());
				fileMYN.renameTo(destinoMYN);

				filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + nomeArquivo;
				String[] arrayValue = subForm.getValue();

				arrayValue[position] = filePath;
				subForm.setValue(arrayValue);

				subForm.setListaAudios(new ArrayList<String>(Arrays.asList(arrayValue)));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Flips after both branches, so calls alternate between start and stop.
		mStartRecording = !mStartRecording;
	}

	/**
	 * Blocked while any row is recording. It releases the player and recorder, sets the state to
	 * INIT, asks audiosFormView to remove this position, and prepares a new unique name with
	 * filePath null. countDownTimer must already exist here.
	 */
	@Click(R.id.ivDelete)
	public void delete(View v) {

		if (!AudiosFormView.isRecording) {
			flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));

			ivDelete.setVisibility(View.GONE);

			tvItemAudioDesc.setText("Gravar áudio");
			tvpIconGravacaoAndamento.setVisibility(View.GONE);
			tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
			tvpIconGravacao.setTextColor(getResources().getColor(R.color.gray_text));
			tvItemTimer.setVisibility(View.GONE);
			flItemImgDesc.setVisibility(View.VISIBLE);
			tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
			cnt = 0;

			countDownTimer.cancel();

			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}

			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}

			statusAudio = StatusAudio.INIT;
			try {
				audiosFormView.removeAudio(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			nomeArquivo = new StringBuilder();
			String uniqueID = UUID.randomUUID().toString();
			nomeArquivo.append(uniqueID + ".mp3");
			filePathInicial = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + nomeArquivo;
			filePath = null;
			editMode = false;
		}
	}

	/**
	 * Alternates start and stop using mStartPlaying. The PLAYING state lets onTick stop playback
	 * when the label reaches duracaoGravacao.
	 */
	public void play() {

		onPlay(mStartPlaying);
		if (mStartPlaying) {
			statusAudio = StatusAudio.PLAYING;
			tvpIconGravacaoAndamento.setVisibility(View.GONE);
			tvpIconGravacao.setText(context.getString(R.string.icon_pause));
			tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));

			if (isRevision) {
				imgWave.setVisibility(View.VISIBLE);
			}

		} else {
			if (isRevision) {
				imgWave.setVisibility(View.GONE);
			}
			statusAudio = StatusAudio.STOP_PLAYING;
			tvpIconGravacao.setText(context.getString(R.string.icon_play));
		}
		mStartPlaying = !mStartPlaying;
	}

	/**
	 * Releases the recorder and player and cancels the timer, so nothing keeps running after the
	 * view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Reads the seconds that come before the character (char) 64 in a stored name. Names with
	 * "/audio/" are parsed after "audio/". Otherwise the Music directory path and its separator
	 * (defId characters) are cut from the sub-form value at position, and the argument is not
	 * used. For example, 125 becomes "02:05". Any failure returns "".
	 */
	public String getTimeToDisplay(String filename) {
		try {
			int defId = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath().length() + 1;

			String valor ;
			if (filename.contains("/audio/")) {
				String[] arNomes = filename.split("audio/");

				if (arNomes.length > 1) {
					valor = arNomes[1].substring(0, arNomes[1].indexOf((char) 64));
				} else {
					valor = arNomes[0].substring(0, arNomes[0].indexOf((char) 64));
				}

			} else {
				valor = subForm.getValue()[position].substring(defId, subForm.getValue()[position].indexOf((char) 64));
			}

			int sec = Integer.parseInt(valor);
			long min = sec / 60;

			if (min > 0) {
				sec = sec - (60 * (int) min);
			}

			// Side effect: the parsed seconds become the timer limit.
			mediaMaxLengthInMinutes = Integer.parseInt(valor);
			return String.format("%02d:%02d", min, sec);

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * INIT_STREAMING builds a new player with JSON content type, a random log_trace, device info
	 * and the bearer token as headers. prepare() is synchronous, so the caller waits until the
	 * stream is ready. Errors are printed and start() is still called. STREAMING pauses and
	 * STOP_STREAMING resumes; any other state does nothing.
	 */
	public void streaming() {
		switch (statusAudio) {
			case INIT_STREAMING:
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				try {
					String log_uuid = UUID.randomUUID().toString();
					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Content-Type", "application/json");
					hashMap.put("log_trace", log_uuid);
					hashMap.put("Info", app.getDeviceInfo().toString());
					hashMap.put("Authorization", FrameworkApp.getBearerToken());

					Uri finalUri = Uri.parse(streamPath);
					mPlayer.setDataSource(context, finalUri, hashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}

				mPlayer.start();

				countDownTimer.start();
				statusAudio = StatusAudio.STREAMING;
				tvpIconGravacaoAndamento.setVisibility(View.GONE);
				tvpIconGravacao.setText(context.getString(R.string.icon_pause));
				tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));

				flItemImgDesc.setVisibility(View.GONE);
				ivDelete.setVisibility(View.GONE);

				break;

			case STREAMING:
				mPlayer.pause();
				statusAudio = StatusAudio.STOP_STREAMING;

				// In review mode it returns right after pausing, so the icon and wave stay
				// unchanged.
				if (!isRevision) {
					ivDelete.setVisibility(View.VISIBLE);
					imgWave.setVisibility(View.GONE);
				}else{
					return;
				}
				break;

			case STOP_STREAMING:
				mPlayer.start();
				statusAudio = StatusAudio.STREAMING;

				ivDelete.setVisibility(View.GONE);
				if (isRevision) {
					imgWave.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
