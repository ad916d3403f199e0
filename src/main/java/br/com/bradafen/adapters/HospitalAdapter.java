/*
 * Binds a RecyclerView of location entries, each row showing a name and a logo loaded through
 * Utils.carregarLogoApp. Each position gets a staggered bottom-to-top entry animation the first
 * time it is bound, tracked by lastAnimatedPosition, and animationsEnabled can turn this off. The
 * row and its manage button each carry the position as an Integer tag and share the listeners
 * passed in, so those listeners can tell which location was clicked. The delayed task started on
 * animation needs the static MainMenuActivity.localesRecycler to be set by the time it runs.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

public final class HospitalAdapter
  extends RecyclerView.Adapter
{
  private int boundPosition;
  private Context context;
  /**
   * Highest position already animated; -1 means none yet, so position 0 animates on its first
   * bind. Scrolling back to lower positions does not replay the animation.
   */
  private int lastAnimatedPosition = -1;
  ArrayList<ListagemLocaisUsuarioResponseDTO> locations;
  private View.OnClickListener manageClickListener;
  private View.OnClickListener itemClickListener;
  /**
   * Public and read on every bind, so a change takes effect for rows bound after it.
   */
  public boolean animationsEnabled;
  
  public HospitalAdapter(ArrayList<ListagemLocaisUsuarioResponseDTO> locations, View.OnClickListener itemClickListener, Context context, View.OnClickListener gerenciarClickListener)
  {
    this.locations = locations;
    this.itemClickListener = itemClickListener;
    this.context = context;
    this.manageClickListener = gerenciarClickListener;
    animationsEnabled = true;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Context context = parent.getContext();
    FrameLayout mainContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_lista_hospitais, parent, false);
    return new HospitalViewHolder(mainContainer);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holderRv, int position)
  {
    HospitalViewHolder holder = (HospitalViewHolder)holderRv;
    View itemView = holder.rootLayout;
    
    // Example: positions 0, 1 and 2 bound first get start offsets of 0, 100 and 200 ms, which
    // gives the cascade. The offset grows with position, so position 20 bound first while
    // scrolling waits 2000 ms.
    if ((position > lastAnimatedPosition) && (animationsEnabled)) {
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.enter_bottom_to_top_locais);
      animation.setStartOffset(position * 100);
      itemView.startAnimation(animation);
      // Once the entry animation has run, the list gets a touch listener that consumes no events
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          // The Handler uses the binding thread's looper, and the task runs 800 ms later. Each
          // first-time bind posts another such task.
          MainMenuActivity.localesRecycler.setOnTouchListener(new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
              return false;
            }
          });
        }
      }, 800L);
      lastAnimatedPosition = position;
    }
    boundPosition = position;
    TextViewPlus textLocalName = (TextViewPlus)itemView.findViewById(R.id.field2);
    // Names come from the same list the adapter was built with, which is held by reference.
    textLocalName.setText((CharSequence)locations.get(position).getName());
    String logoSource = ((ListagemLocaisUsuarioResponseDTO)locations.get(position)).getLogoSecondary();
    String logoLocalName = ((TextViewPlus)itemView.findViewById(R.id.field2)).getText().toString();
    if (((String)logoLocalName).equals("SANTA CASA")) {
      Utils.carregarLogoApp(logoSource, (ImageView)itemView.findViewById(R.id.img_logo));
    }
    else {
      Utils.carregarLogoApp(logoSource, (ImageView)itemView.findViewById(R.id.img_logo));
    }
    // One listener serves all rows, and the tag set next tells it the position. Tags are reset on
    // every bind because holders are recycled.
    itemView.setOnClickListener(itemClickListener);
    itemView.setTag(Integer.valueOf(position));
    
    TextViewPlus btnGerenciar = (TextViewPlus)itemView.findViewById(R.id.tvp_icon_gerenciar);
    String authType = ((ListagemLocaisUsuarioResponseDTO)locations.get(position)).getAuthType();
    boolean isOwner = ((ListagemLocaisUsuarioResponseDTO)locations.get(position)).isCompanyOwner();
    // The manage button shares one listener across rows in the same way and is told apart by its
    // position tag.
    btnGerenciar.setOnClickListener(manageClickListener);
    btnGerenciar.setTag(Integer.valueOf(position));
  }
  
  @Override
  public int getItemCount()
  {
    return locations.size();
  }
  
  /**
   * Holds only the root FrameLayout, so child views are looked up with findViewById on every bind.
   */
  public static final class HospitalViewHolder
    extends RecyclerView.ViewHolder
  {
    public FrameLayout rootLayout;
    
    public HospitalViewHolder(FrameLayout view)
    {
      super(view);
      rootLayout = view;
    }
  }
}
