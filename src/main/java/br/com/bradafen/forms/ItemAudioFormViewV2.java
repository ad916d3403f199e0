/*
 * A form item view that records one audio answer from the microphone into an app-private file,
 * plays it back locally, or streams it from a URL with authorization headers. One of the bind
 * methods sets the file path, the displayed duration and the starting StatusAudio. Each tap on the
 * icon then goes through action, which calls either gravar to record or choosePlayMethod, which
 * picks streaming or play based on editMode. A single CountDownTimer ticks once per second: it
 * drives the elapsed-time label, ends playback when the label reaches the stored duration, and
 * toggles recording or playback when the count hits mediaMaxLengthInMinutes. A finished
 * recording's length in seconds is saved as a file-name prefix before '@', and getTimeToDisplay
 * parses it back later.
 */
package br.com.bradafen.forms;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * Each instance handles one slot of subForm's value array, chosen by position, and shares the
 * static recording flags in AudiosFormView with its sibling items.
 */
@EViewGroup(R.layout.item_audio_form)
public class ItemAudioFormViewV2 extends FormView implements Serializable {

    /**
     * Request code passed to ActivityCompat.requestPermissions; the grant result comes back to the
     * hosting activity's permission callback with this code.
     */
    public static final int REQUEST_MICROPHONE = 4646;
    private static final String LOG_TAG = "AudioRecordTest";
    @App
    FrameworkApp app;
    @ViewById
    ImageView ivDelete;
    @ViewById
    CardView card;
    @ViewById
    public TextViewPlus tvpIconGravacao;
    @ViewById
    public TextViewPlus tvpIconGravacaoAndamento;
    @ViewById
    public TextView tvItemAudioDesc;
    @ViewById
    public TextView tvError;
    @ViewById
    public TextView tvDescricaoForm;
    @ViewById
    public TextView tvItemTimer;
    @ViewById
    public FrameLayout flItemImgDesc;
    @ViewById
    public FrameLayout flRepeat;
    @ViewById
    ImageView imgWave;
    @ViewById
    RepeatButtonView btnRepeat;
    @Bean
    AppPrefsCripto prefs;
    File dir;
    /**
     * Index into subForm.getValue() that this item reads and writes; bind only sets up the view
     * when it is below the array length.
     */
    public int position;
    private String companyColor;
    private GridView gridView;
    private ImageGridAdapter adapter;
    private AudioFormViewV2 audiosFormView;
    /**
     * Created once per bind by initCountDownTimer (or lazily in startRecording) and reused across
     * runs; each run is stopped with cancel, never by finishing.
     */
    CountDownTimer countDownTimer;
    Context context;
    private String filePath = null;
    /**
     * Fallback output path for startRecording when filePath is null; delete points it at a fresh
     * UUID file name.
     */
    private String filePathInicial = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * Last "mm:ss" label, compared against duracaoGravacao on each tick to detect the end of
     * playback.
     */
    String timer = "";
    String nomeArquivoInicial = "";
    /**
     * Bare file name of the recording; gravar prepends "<seconds>@" to it when renaming the
     * finished file.
     */
    StringBuilder nomeArquivo = new StringBuilder();
    /**
     * Seconds elapsed in the current timer run; reset to 0 when a run starts or ends.
     */
    int cnt = 0;
    int duracaoFinal = 0;
    /**
     * "mm:ss" length of the current recording; playback and streaming stop on the tick whose label
     * equals it.
     */
    String duracaoGravacao = "";
    StatusAudio statusAudio = StatusAudio.RECORDING;
    /**
     * Flipped at the end of every gravar call, so calls alternate between start and stop; true
     * means the next call starts recording.
     */
    boolean mStartRecording = true;
    /**
     * Flipped by every play call in the same way as mStartRecording, alternating start and stop of
     * local playback.
     */
    boolean mStartPlaying = true;
    String streamPath = null;
    /**
     * Holds seconds, not minutes: either getMediaMaxLength() * 60, or the duration parsed by
     * getTimeToDisplay. Each tick compares cnt against it.
     */
    int mediaMaxLengthInMinutes = 0;
    /**
     * When true, the play and stop paths never re-show the delete icon, and recording start
     * updates the description text.
     */
    private boolean isRevision;
    private boolean isWhenOnly = false;
    private int minRepeat;
    private int maxRepeat;
    SubFormDTO formPai;

    /**
     * Chooses the playback route in choosePlayMethod: true streams from streamPath with
     * MediaPlayer headers, false plays filePath locally.
     */
    boolean editMode;

    /**
     * dir is the app-private directory "bradaFenMedicos", which holds local recordings.
     */
    public ItemAudioFormViewV2(Context context, String companyColor, GridView gridView, AudioFormViewV2 audiosFormView) {
        super(context);
        this.dir = getContext().getDir("bradaFenMedicos", Context.MODE_PRIVATE);
        this.context = context;
        this.companyColor = companyColor;
        this.gridView = gridView;
        this.audiosFormView = audiosFormView;
    }


    /**
     * Uses Long.MAX_VALUE as the total, so the timer effectively never finishes on its own. Every
     * run ends through cancel in a tick, stopRecording, onPlay, gravar or delete.
     */
    private void initCountDownTimer() {


        // The limit is only filled in here if bind has not already set it; for example, a media
        // max length of 2 becomes 120 seconds.
        if (mediaMaxLengthInMinutes == 0 && subForm != null && subForm.getMediaMaxLength() > 0) {
            mediaMaxLengthInMinutes = subForm.getMediaMaxLength() * 60;
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

            // Called every second.
            public void onTick(long millisUntilFinished) {
                long tempo = 0;
                long tempoSegundos = 0;
                String tf = "";

                // Splits cnt into minutes and seconds; for example, cnt 75 gives tempo 1 and
                // tempoSegundos 15, shown as "01:15".
                tempo = cnt / 60;
                if (tempo > 0) {
                    tempoSegundos = cnt - (60 * tempo);
                } else {
                    tempoSegundos = cnt;
                }

                tf = String.format("%02d:%02d", tempo, tempoSegundos);
                timer = tf;
                tvItemTimer.setText(tf);

                switch (statusAudio) {
                    case RECORDING:
                        // While recording, each tick records the elapsed label and seconds as the
                        // recording's length, so the last tick before stopping sets the final
                        // duration.
                        duracaoGravacao = timer;
                        duracaoFinal = cnt;
                        break;
                    case STREAMING:
                        // Streaming ends when the label matches the recorded length. The state
                        // goes back to INIT_STREAMING, so the next tap builds a new MediaPlayer
                        // instead of resuming.
                        if (timer.equals(duracaoGravacao)) {
                            cancel();
                            if (!isRevision)
                                ivDelete.setVisibility(VISIBLE);
                            tvpIconGravacao.setText(context.getString(R.string.icon_pause));
                            statusAudio = StatusAudio.INIT_STREAMING;
                            cnt = 0;
                            return;
                        }
                        break;
                    case PLAYING:
                        // Local playback ends the same way but moves to STOP_PLAYING and hides the
                        // wave animation.
                        if (timer.equals(duracaoGravacao)) {
                            cancel();
                            if (!isRevision)
                                ivDelete.setVisibility(VISIBLE);
                            imgWave.setVisibility(GONE);
                            tvpIconGravacao.setText(context.getString(R.string.icon_play));
                            statusAudio = StatusAudio.STOP_PLAYING;
                            cnt = 0;
                            return;
                        } else {
                            imgWave.setVisibility(VISIBLE);
                        }
                        break;

                }
                tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
                // Once cnt reaches the limit it stops incrementing, and gravar or choosePlayMethod
                // is called to toggle the current action off.
                if (cnt == mediaMaxLengthInMinutes) {
                    switch (statusAudio) {
                        case RECORDING:
                            gravar();
                            break;
                        case PLAYING:
                            choosePlayMethod();
                            break;
                    }
                } else {
                    cnt++;
                }

            }

            public void onFinish() {
                tvItemTimer.setText(timer);
                cnt = 0;
            }
        };
    }


    /**
     * Clears cnt before starting the timer so the label counts up from 00:00 alongside the player;
     * any exception is printed and swallowed.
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
     * Marks this item's position as the active recorder, so action on any other item returns early
     * until stopRecording clears the flag.
     */
    private void onRecord(boolean start) {
        if (start) {
            AudiosFormView.indexRecording = position;
            AudiosFormView.isRecording = true;
            startRecording();
            imgWave.setVisibility(VISIBLE);
        } else {
            imgWave.setVisibility(GONE);
            stopRecording();
            AudiosFormView.isRecording = false;
        }
    }

    /**
     * Plays filePath synchronously prepared; an IOException is ignored, so the caller still starts
     * the timer even if nothing plays.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
        }

        if (!isRevision)
            ivDelete.setVisibility(GONE);
    }

    /**
     * Android requires the audio source before the output format, and the encoder after the format
     * and before prepare, so this order must be kept. The result is AAC in an MPEG-4 container at
     * 16 kHz.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioSamplingRate(16000);
        if (filePath == null)
            filePath = filePathInicial;
        mRecorder.setOutputFile(filePath.replace("file://", ""));
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
        }

        try {
            mRecorder.start();
        } catch (Exception ex) {
        }

        if (countDownTimer == null)
            initCountDownTimer();
        countDownTimer.start();
        tvpIconGravacaoAndamento.setVisibility(VISIBLE);
        tvItemTimer.setVisibility(VISIBLE);
        flItemImgDesc.setBackgroundColor(Color.RED);
    }

    /**
     * If mPlayer is already null, the NullPointerException is caught and printed, so calling this
     * twice does not crash.
     */
    private void stopPlaying() {
        try {
            mPlayer.release();
            mPlayer = null;
            if (!isRevision)
                ivDelete.setVisibility(VISIBLE);
            imgWave.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no audio was captured; it is caught here,
     * and the steps after it in the try block are skipped.
     */
    private void stopRecording() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            if (!isRevision)
                ivDelete.setVisibility(VISIBLE);
            countDownTimer.cancel();
            tvItemTimer.setText(duracaoGravacao);
            flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only applies only when ReadOnlyBehavior is exactly "Always". In that case the icons and
     * delete button are disabled and true is returned, so action skips recording.
     */
    private boolean validateReadOnly() {
        if (subForm != null &&
                subForm.getRuleConfig() != null &&
                subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            tvpIconGravacao.setEnabled(false);
            tvpIconGravacaoAndamento.setEnabled(false);
            ivDelete.setEnabled(false);
            return true;
        }


        return false;
    }

    @Click(R.id.tvpIconGravacao)
    public void action() {
        // While any item is recording, taps on every other item are ignored, so only one recorder
        // is active at a time.
        if (AudiosFormView.isRecording && position != AudiosFormView.indexRecording)
            return;
        switch (statusAudio) {
            case RECORDING:
            case INIT:
                if (validateReadOnly())
                    return;
                if (Build.VERSION.SDK_INT >= 6) {
                    // Recording needs all three permissions. If any is missing, only the request
                    // is made and this tap records nothing. The context must be an Activity for
                    // the cast.
                    if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)) {
                        gravar();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{
                                        android.Manifest.permission.RECORD_AUDIO,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_MICROPHONE);
                    }
                } else {
                    gravar();
                }
                break;
            // Every playback-related state goes to choosePlayMethod; the chosen method then acts
            // on statusAudio and toggles.
            case PLAYING:
                choosePlayMethod();
                break;
            case STREAMING:
                choosePlayMethod();
                break;
            case STOP_RECORDING:
                choosePlayMethod();
                break;
            case INIT_STREAMING:
                choosePlayMethod();
                break;
            case STOP_STREAMING:
                choosePlayMethod();
                break;
            case STOP_PLAYING:
                choosePlayMethod();
                break;
        }
    }

    /**
     * The short form only stores subForm; bindEdit falls back to it when there is no stored value
     * string.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO formPai) {
        this.subForm = subForm;
    }

    /**
     * subForm.getValue() must be non-null here, because its length is read before any null check;
     * a position past the array leaves the view unconfigured.
     */
    public void bind(SubFormDTO subForm, SubFormDTO formPai, String streamPath, int position) {
        this.subForm = subForm;
        this.formPai = formPai;
        this.position = position;
        if (this.position < this.subForm.getValue().length) {

            analizeRules(formPai);
            validateReadOnly();
            //Verifica Visible
            if (!this.subForm.getRuleConfig().checkVisible(subForm, formPai)) {
                this.setVisibility(GONE);
                isWhenOnly = true;
            }

            tvDescricaoForm.setText(this.subForm.getTitle());
            tvDescricaoForm.setTextColor(getResources().getColor(R.color.gray_9));
            mediaMaxLengthInMinutes = this.subForm.getMediaMaxLength() * 60;

            tvItemAudioDesc.setText(this.subForm.getPlaceholder());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (subForm.getValue() == null || subForm.getValue().length == 0) {
                tvItemAudioDesc.setText(this.subForm.getPlaceholder());
            }

            tvItemAudioDesc.setText("Gravar áudio");
            tvpIconGravacao.setText(getResources().getString(R.string.icon_microphone));

            if (subForm.getValue() != null && subForm.getValue().length != 0 && subForm.getValue()[position] != null) {
                // The "repeat_buttom" marker is treated like an empty slot and gets a fresh UUID
                // file to record into.
                if (!subForm.getValue()[position].equalsIgnoreCase("repeat_buttom")) {
                    nomeArquivo.delete(0, nomeArquivo.length());
                    nomeArquivo.append(this.subForm.getValue()[position].substring(this.subForm.getValue()[position].indexOf("@") + 1, this.subForm.getValue()[position].length()));
                    nomeArquivoInicial = nomeArquivo.toString();
                    filePath = subForm.getValue()[position];
                    if (streamPath != null) {
                        this.streamPath = streamPath;
                    } else {
                        this.streamPath = filePath;
                    }
                    editMode = true;

                    tvpIconGravacaoAndamento.setVisibility(GONE);
                    tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
                    tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
                    tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
                    flItemImgDesc.setVisibility(GONE);

                    ivDelete.setVisibility(VISIBLE);

                    statusAudio = StatusAudio.INIT_STREAMING;
                    tvItemTimer.setVisibility(VISIBLE);
                    timer = getTimeToDisplay(this.subForm.getValue()[position]);
                    tvItemTimer.setText(timer);
                    duracaoGravacao = timer;

                    // When the form has a length limit, an existing value opens in local playback
                    // (STOP_PLAYING, editMode false) instead of streaming.
                    if (mediaMaxLengthInMinutes > 0) {
                        mStartRecording = true;
                        editMode = false;
                        statusAudio = StatusAudio.STOP_PLAYING;
                        tvDescricaoForm.setText(this.subForm.getTitle());
                        tvItemAudioDesc.setText("Reproduzir áudio");

                        tvItemAudioDesc.setVisibility(VISIBLE);
                        tvpIconGravacao.setText(context.getString(R.string.icon_play));
                    }
                } else {
                    UUID uuid = UUID.randomUUID();
                    nomeArquivo = new StringBuilder();
                    nomeArquivo.append(uuid.toString() + ".mp3");
                    filePath = dir.getPath() + File.separator + nomeArquivo;
                    tvpIconGravacaoAndamento.setVisibility(VISIBLE);
                }
            } else {
                UUID uuid = UUID.randomUUID();
                nomeArquivo = new StringBuilder();
                nomeArquivo.append(uuid.toString() + ".mp3");
                filePath = dir.getPath() + File.separator + nomeArquivo;
                tvpIconGravacaoAndamento.setVisibility(VISIBLE);
            }

            if (filePath.startsWith("/data/")) {
                filePath = "file://" + filePath;
            }
            filePathInicial = filePath;
            // Runs after mediaMaxLengthInMinutes is set, so the timer's own default check at the
            // top of initCountDownTimer leaves it unchanged.
            initCountDownTimer();
            flItemImgDesc.setVisibility(VISIBLE);
        }
    }

    /**
     * Read-only playback setup: the delete icon and repeat area are hidden. Only an "http"
     * streamPath configures the player; a null streamPath throws at startsWith and is caught.
     */
    public void bindDetail(String streamPath) {
        try {
            flRepeat.setVisibility(GONE);
            tvpIconGravacaoAndamento.setVisibility(GONE);
            tvpIconGravacao.setText(context.getString(R.string.icon_play));
            ivDelete.setVisibility(GONE);
            tvpIconGravacao.setTextSize(getResources().getDimension(R.dimen.audio_form_icon_size));
            tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
            flItemImgDesc.setVisibility(VISIBLE);
            tvItemTimer.setVisibility(VISIBLE);

            // isRevision and STOP_PLAYING with editMode false mean taps run local play on the URL
            // rather than the header-based streaming.
            if (streamPath.startsWith("http")) {
                isRevision = true;
                mStartRecording = true;
                statusAudio = StatusAudio.STOP_PLAYING;
                this.streamPath = streamPath;
                tvItemAudioDesc.setText("Reproduzir áudio");

                tvItemAudioDesc.setVisibility(VISIBLE);
                if (streamPath != null) {
                    nomeArquivo.append(streamPath);
                    nomeArquivoInicial = nomeArquivo.toString();
                    filePath = streamPath;
                    if (filePath.startsWith("/data/")) {
                        filePath = "file://" + filePath;
                    }
                    filePathInicial = filePath;
                    editMode = false;
                    timer = getTimeToDisplay(streamPath);
                    tvItemTimer.setText(timer);
                    duracaoGravacao = timer;
                    initCountDownTimer();
                } else {
                    this.setVisibility(GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * value holds '|'-separated media entries. Entries already starting with http(s) are only
     * lowercased; bare names are turned into a storage URL from the app id, session, attendance id
     * and the lowercased name.
     */
    public void bindEdit(SubFormDTO subFormDTO, SubFormDTO formPai, String sessidValue, String attendanceId, int position, String value) {

        if (value != null) {
            String[] arrayMidias = value.split("\\|");
            List<String> listMidias = new ArrayList<>();
            for (String sItem : arrayMidias) {
                String path = null;
                if (sItem.startsWith("http://") || sItem.startsWith("https://")) {
                    path = sItem.toLowerCase();
                } else {
                    //Montar path para baixar o arquivo correto
                    path = "https://storage.example/" +
                            prefs.getAppId().toLowerCase() + "/" +
                            sessidValue +
                            "/attendance/" +
                            attendanceId +
                            "/audio/" +
                            sItem.toLowerCase();
                }
                // An entry whose URL ends in "audio/" had an empty name, so it is dropped.
                if (!path.endsWith("audio/")) {
                    listMidias.add(path);
                }
            }
            this.subForm = subFormDTO;
            analizeRules(formPai);
            //Verifica Visible
            if (!this.subForm.getRuleConfig().checkVisible(subFormDTO, formPai)) {
                this.setVisibility(GONE);
                isWhenOnly = true;
            }

            tvDescricaoForm.setText(subFormDTO.getTitle());
            tvDescricaoForm.setText(this.subForm.getTitle());
            mediaMaxLengthInMinutes = this.subForm.getMediaMaxLength() * 60;
            tvItemAudioDesc.setText(this.subForm.getPlaceholder());

            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (subFormDTO.getValue() == null || subFormDTO.getValue().length == 0 || subFormDTO.getValue()[position] == null
                    || subFormDTO.getValue()[position].isEmpty()) {
                tvItemAudioDesc.setText("Gravar áudio");
            }

            // Assumes position is inside subFormDTO's value array; the first check above already
            // reads that slot.
            if (subFormDTO.getValue() != null && subFormDTO.getValue().length != 0 && subFormDTO.getValue()[position] != null) {
                nomeArquivo.delete(0, nomeArquivo.length());
                nomeArquivo.append(this.subForm.getValue()[position].substring(this.subForm.getValue()[position].indexOf("@") + 1, this.subForm.getValue()[position].length()));
                nomeArquivoInicial = nomeArquivo.toString();
                filePath = subFormDTO.getValue()[position];
            } else {
                UUID uuid = UUID.randomUUID();
                nomeArquivo = new StringBuilder();
                nomeArquivo.append(uuid.toString() + ".mp3");
                filePath = dir.getPath() + File.separator + nomeArquivo;
                filePathInicial = filePath;
                tvpIconGravacaoAndamento.setVisibility(VISIBLE);
            }

            if (filePath.startsWith("/data/")) {
                filePath = "file://" + filePath;
            }
            this.streamPath = filePath;
            editMode = true;
            tvpIconGravacaoAndamento.setVisibility(GONE);
            tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
            tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
            flItemImgDesc.setVisibility(GONE);

            ivDelete.setVisibility(VISIBLE);

            statusAudio = StatusAudio.INIT_STREAMING;
            tvItemTimer.setVisibility(VISIBLE);
            try {
                // Only the first media entry sets the duration. If it cannot be parsed, the timer
                // is empty and the item stays in streaming mode with editMode true.
                timer = getTimeToDisplay(listMidias.get(0));
                tvItemTimer.setText(timer);
                duracaoGravacao = timer;
                if (!timer.isEmpty()) {
                    mStartRecording = true;
                    editMode = false;
                    statusAudio = StatusAudio.STOP_PLAYING;
                    tvDescricaoForm.setText(this.subForm.getTitle());
                    tvItemAudioDesc.setText("Reproduzir áudio");

                    tvItemAudioDesc.setVisibility(VISIBLE);
                    tvpIconGravacao.setText(context.getString(R.string.icon_play));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            initCountDownTimer();
            flItemImgDesc.setVisibility(VISIBLE);
        } else {
            bind(subFormDTO, formPai);
        }
        // Runs for both branches, so the short bind path also gets the read-only check.
        validateReadOnly();
    }

    /**
     * Playback-only binding for reviewing a saved answer: the delete icon stays hidden, and an
     * empty slot hides the whole card.
     */
    public void bindRevision(SubFormDTO subFormDTO, SubFormDTO formPai, String sessidValue, String attendanceId, int position) {

        isRevision = true;
        mStartRecording = true;
        this.position = position;
        statusAudio = StatusAudio.STOP_PLAYING;
        this.subForm = subFormDTO;
        this.formPai = formPai;
        tvDescricaoForm.setText(this.subForm.getTitle());
        tvDescricaoForm.setTextColor(getResources().getColor(R.color.gray_9));
        tvItemAudioDesc.setText("Reproduzir áudio");
        tvItemAudioDesc.setVisibility(VISIBLE);

        if (this.subForm.getValue() != null && this.subForm.getValue().length > 0 && this.subForm.getValue()[position] != null) {
            nomeArquivo.append(this.subForm.getValue()[position]);
            nomeArquivoInicial = nomeArquivo.toString();
            editMode = false;
            tvpIconGravacaoAndamento.setVisibility(GONE);
            tvpIconGravacao.setText(context.getString(R.string.icon_play));
            tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
            ivDelete.setVisibility(GONE);
            tvItemTimer.setVisibility(VISIBLE);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String path = null;
            // Values that are already local paths under dir or http URLs are used as they are; any
            // other value is treated as a bare name and turned into the storage URL.
            if ((this.subForm.getValue()[position] != null && this.subForm.getValue()[position].startsWith(dir.getPath())) ||
                    (this.subForm.getValue()[position] != null && this.subForm.getValue()[position].startsWith("http"))) {
                timer = getTimeToDisplay(this.subForm.getValue()[position]);
                path = subFormDTO.getValue()[position];
            } else {
                timer = getTimeToDisplay(this.subForm.getValue()[position]);
                path = "https://storage.example/" +
                        prefs.getAppId().toLowerCase() + "/" +
                        sessidValue +
                        "/attendance/" +
                        attendanceId +
                        "/audio/" +
                        this.subForm.getValue()[position].toLowerCase();
            }

            if (path.startsWith("/data/")) {
                path = "file://" + path;
            }
            filePath = path;
            filePathInicial = path;

            tvItemTimer.setText(timer);
            duracaoGravacao = timer;

            flItemImgDesc.setVisibility(VISIBLE);
            initCountDownTimer();
        } else {
            card.setVisibility(View.GONE);
        }
        validateReadOnly();
    }

    /**
     * editMode is true only after bind or bindEdit loaded an existing value without a length limit
     * and without a parsable duration, so playback streams with headers; otherwise playback is
     * local.
     */
    public void choosePlayMethod() {
        if (editMode)
            streaming();
        else
            play();
    }

    /**
     * Does nothing while any item is recording. Otherwise it releases the player and recorder,
     * returns to INIT, and prepares a fresh UUID file name in filePathInicial with filePath null,
     * so the next recording writes a new file.
     */
    public void delete() {
        if (!AudiosFormView.isRecording) {
            flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
            ivDelete.setVisibility(GONE);
            tvItemAudioDesc.setText("Gravar áudio");
            tvpIconGravacaoAndamento.setVisibility(GONE);
            tvpIconGravacao.setText(context.getString(R.string.icon_microphone));
            tvpIconGravacao.setTextColor(getResources().getColor(R.color.gray_text));
            tvItemTimer.setVisibility(GONE);
            flItemImgDesc.setVisibility(VISIBLE);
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
            nomeArquivo = new StringBuilder();
            UUID uuid = UUID.randomUUID();
            nomeArquivo.append(uuid.toString() + ".mp3");
            filePathInicial = dir.getPath() + File.separator + nomeArquivo;
            if (filePathInicial.startsWith("/data/")) {
                filePathInicial = "file://" + filePathInicial;
            }
            filePath = null;
            editMode = false;
        }
    }

    public String getTimeToDisplay(String path) {
        try {
            String tempoSection = "";
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int pos_inicial = dir.getPath().length() + 1;

            // The file name starts with the duration in seconds followed by '@'
            if (path.contains("/audio/")) {
                String temp[] = path.split("audio/");
                if (temp.length > 1) {
                    tempoSection = temp[1].substring(0, temp[1].indexOf('@'));
                } else {
                    tempoSection = temp[0].substring(0, temp[0].indexOf('@'));
                }
            } else {
                // Here the path argument is not used: the slot value at this.position is parsed,
                // and it must begin with dir's path plus a separator.
                tempoSection = this.subForm.getValue()[this.position].substring(pos_inicial, this.subForm.getValue()[this.position].indexOf('@'));
            }

            int iTime = Integer.parseInt(tempoSection);
            String tf = "";
            long tempo = iTime / 60;
            long tempoSegundos = 0;
            if (tempo > 0) {
                tempoSegundos = (long) iTime - (60 * tempo);
            } else {
                tempoSegundos = iTime;
            }

            // Side effect: the tick's limit becomes the parsed duration in seconds, so playback
            // also toggles off when cnt reaches it.
            mediaMaxLengthInMinutes = iTime;
            tf = String.format("%02d:%02d", tempo, tempoSegundos);
            return tf;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Alternates between starting and stopping a recording, driven by mStartRecording, which is
     * flipped at the end whether or not the steps succeeded.
     */
    public void gravar() {
        onRecord(mStartRecording);
        if (mStartRecording) {
            if (isRevision)
                tvItemAudioDesc.setText("Gravando...");
            statusAudio = StatusAudio.RECORDING;
            FrameworkApp app = this.app;
            try {
                // Analytics is initialised lazily. One usage event is logged each time a recording
                // starts, and failures are only printed.
                if (app.analytics == null) {
                    app.initAnalytics();
                }
                if (app.analytics != null) {
                    Bundle params = new Bundle();
                    params.putString("item_name", "FormulárioDinamico::GravacaoDeAudio");
                    app.analytics.logEvent("Track_de_utilizacao_de_componentes", params);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                tvItemAudioDesc.setText("Reproduzir áudio");
                flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
                tvpIconGravacaoAndamento.setVisibility(GONE);
                tvpIconGravacao.setText(context.getString(R.string.icon_play));
                tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
                ivDelete.setVisibility(VISIBLE);
                countDownTimer.cancel();

                statusAudio = StatusAudio.STOP_RECORDING;

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Prefix the file name with the recorded duration
                File file = new File(dir, nomeArquivo.toString());
                nomeArquivo.insert(0, duracaoFinal + "@");
                file.renameTo(new File(dir, nomeArquivo.toString()));
                filePath = dir.getPath() + File.separator + nomeArquivo;

                // The new path is written into this item's slot and mirrored into the audio list;
                // with an empty value array nothing is stored.
                String arrayValues[] = subForm.getValue();
                if (arrayValues.length > 0)
                    arrayValues[position] = filePath;
                subForm.setValue(arrayValues);
                subForm.setListaAudios(new ArrayList<String>(Arrays.asList(arrayValues)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mStartRecording = !mStartRecording;
    }

    @Override
    public void hideError() {

    }

    /**
     * Runs after the annotated views are injected, which is after the constructor, so companyColor
     * is already set when the background is colored.
     */
    @AfterViews
    void init() {

        Glide.with(context)
                .load(R.raw.wave_audio)
                .asGif()
                .into(imgWave);

        flItemImgDesc.setBackgroundColor(Utils.parseColor(companyColor));
        tvpIconGravacao.setTextColor(getResources().getColor(R.color.gray_text));

        btnRepeat.setVisibility(GONE);
    }

    /**
     * Releases the recorder, player and timer when the view leaves the window, so a detached item
     * never keeps the microphone or audio output.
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
     * Alternates between starting and stopping local playback, driven by mStartPlaying, which is
     * flipped after each call.
     */
    public void play() {
        onPlay(mStartPlaying);
        if (mStartPlaying) {
            statusAudio = StatusAudio.PLAYING;
            tvpIconGravacaoAndamento.setVisibility(GONE);
            tvpIconGravacao.setText(context.getString(R.string.icon_pause));
            tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
            if (isRevision)
                imgWave.setVisibility(VISIBLE);
        } else {
            if (isRevision)
                imgWave.setVisibility(GONE);
            statusAudio = StatusAudio.STOP_PLAYING;
            tvpIconGravacao.setText(context.getString(R.string.icon_play));
        }

        mStartPlaying = !mStartPlaying;
    }

    /**
     * Delete handling belongs to the owner; the views must already be injected before this is
     * called.
     */
    public void setDeleteListener(OnClickListener listener) {
        this.ivDelete.setOnClickListener(listener);
    }

    public void setMaxRepeat(int maxRepeat) {
        this.maxRepeat = maxRepeat;
    }

    public void setMinRepeat(int minRepeat) {
        this.minRepeat = minRepeat;
    }

    @Override
    public void showError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(VISIBLE);
    }

    /**
     * Stream state machine: INIT_STREAMING creates and starts a player, STREAMING pauses it, and
     * STOP_STREAMING resumes the same player. Any other state does nothing.
     */
    public void streaming() {

        switch (statusAudio) {
            case INIT_STREAMING:
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    // Each new stream sends a random log_trace id together with the device info
                    // and bearer token as request headers.
                    String log = UUID.randomUUID().toString();
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("log_trace", log);
                    headers.put("Info", app.getDeviceInfo().toString());
                    headers.put("Authorization", FrameworkApp.getBearerToken());

                    Uri uri = Uri.parse(streamPath);
                    mPlayer.setDataSource(context, uri, headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // prepare is synchronous, so the calling thread waits while the remote source
                    // buffers; errors are printed and start is still attempted.
                    mPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPlayer.start();

                countDownTimer.start();
                statusAudio = StatusAudio.STREAMING;
                tvpIconGravacaoAndamento.setVisibility(GONE);
                tvpIconGravacao.setText(context.getString(R.string.icon_pause));
                tvpIconGravacao.setTextColor(Utils.parseColor(companyColor));
                flItemImgDesc.setVisibility(GONE);
                ivDelete.setVisibility(GONE);
                break;
            case STOP_STREAMING:
                mPlayer.start();
                statusAudio = StatusAudio.STREAMING;
                ivDelete.setVisibility(GONE);
                if (isRevision)
                    imgWave.setVisibility(VISIBLE);
                break;
            case STREAMING:
                mPlayer.pause();
                statusAudio = StatusAudio.STOP_STREAMING;
                if (!isRevision) {
                    ivDelete.setVisibility(VISIBLE);
                    imgWave.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * States of the recording and playback cycle; action and the tick handler branch on them.
     */
    enum StatusAudio {
        INIT, PLAYING, RECORDING, STOP_RECORDING, STOP_PLAYING, INIT_STREAMING, STREAMING, STOP_STREAMING
    }
}
