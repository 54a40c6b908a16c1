/*
 * Lays out labeled input components on a Swing panel with no layout manager, placing every child
 * by explicit bounds. Callers register items by id through the addFormComponente family, some of
 * which add the item only when UnicoSistema reports a matching edition. Nothing is placed until
 * pack runs. Its first pass applies the VisaoCadastro, sizes bound fields from the data
 * dictionary, packs nested forms and measures the widest label that starts a row. Its second pass
 * creates labels, positions each component, wraps rows on pularLinha and sets the preferred size.
 * Nested UnicoForm items are packed recursively and report their own left-column width, so labels
 * line up across levels.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;
import br.telnerio.commons.domain.pojo.VisaoCadastro;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import unnamed.XorStringDecoderA;

/**
 * Implements UnicoComponent so that a whole form can be registered as an item of another form and
 * be laid out as a single block.
 */
public class UnicoForm extends UnicoPanel implements UnicoComponent 
{
	public static final long serialVersionUID = 4530053092781749290L;

	/**
	 * Static, so one suffix is shared by every form. pack appends it only to labels it generates
	 * from an item title, and only when that text is non-empty.
	 */
	private static String sufixoLabel = "";
	
    /**
     * Insertion order of this LinkedHashMap is the layout order. Re-adding an existing id replaces
     * the item but keeps the original position.
     */
    private Map<String,UnicoFormItem> mapItens = new LinkedHashMap<String,UnicoFormItem>();
	
	/**
	 * Minimum pixel width of one character; getLarguraCaracter may raise it from the field font
	 * but never lowers it.
	 */
	private int larguraCaracter = 6;
	/**
	 * Floor for label and field row heights; the font height is used instead only when it is
	 * larger.
	 */
	private int alturaCaracter = 20;
	private Font fontLabel;
	private Font fontCampo;
	private int espacoHEntreCampos = 3;
	private int espacoVEntreCampos = 2;
	
	/**
	 * Arguments are top 5, left 4, right 5, bottom 7, in pixels.
	 */
	private Margem margem = new Margem(5,4,5,7);
	private String tituloPanel = null;
	
	private String tabela;
	
	/**
	 * Widest first-in-row label measured by the last pack, without margins. Parent forms read it
	 * to shift this form so both label columns align.
	 */
	private int maiorLarguraEsquerda;
	
	/**
	 * Set at the start of pack and never cleared. Parents use it to choose between pack and
	 * repack, and to treat an already packed child with zero preferred height as invisible.
	 */
	private boolean packExecutado;
	
	/**
	 * Default horizontal alignment for labels that pack creates or places; it is applied only
	 * while aplicarAlinhamentoPadraoLabel is true.
	 */
	private int alignmentLabel = SwingConstants.RIGHT; 

	private boolean aplicarAlinhamentoPadraoLabel = true;
	
	private VisaoCadastro visaoCadastro; 
	
	/**
	 * Fixed font sizes applied by the setters below; a value of 0 or less means no fixed size.
	 */
	private int tamanhoFixoFonteLabel;
	private int tamanhoFixoFonteCampo;
	
	private boolean naoSetarFontesPersonalizadas = false;
	
	/**
	 * Extra pixels added, together with the left margin, to the shared label column width in pack.
	 */
	private int valorAuxiliarEsquerda = 4;
	
	/**
	 * When true, the first pass of pack also handles invisible items. In the second pass, an
	 * invisible item with pularLinha no longer closes a row unless it is the last item. The value
	 * is copied to nested forms during pack.
	 */
	private boolean naoConfiguravelUsuario = false;
	
	/**
	 * Reset at the start of pack and set when any label or field is added; if it stays false the
	 * preferred size becomes 0 x 0.
	 */
	private boolean adicionouComponentes;
	
	/**
	 * True only while repack runs, so that nested forms that were already packed are repacked
	 * instead of being left as they are.
	 */
	private boolean modoRepack;
	
	public UnicoForm()
    {
    	this.iniciaPanel();
    }
    
    public UnicoForm(String titulo)
    {
    	tituloPanel = titulo;
    	this.iniciaPanel();
    }
    

    /**
     * Shared by both constructors. Field initializers have already run here, so
     * naoSetarFontesPersonalizadas is false and both fixed sizes are 0 at this point. Only the
     * logged-in user's preferences can change font sizes here.
     */
    private void iniciaPanel() {

		// A null layout means positions come solely from the setBounds calls made in pack.
		this.setLayout(null);
		this.setTitulo(this.tituloPanel);
    	
		// The base label font is read from the look-and-feel defaults under a key produced by
		// XorStringDecoderA. A positive size in the user's preferences replaces its size while
		// keeping its name and style.
		fontLabel = (Font)UIManager.get(XorStringDecoderA.decryptWithFixedKey(""));
		
		if (!naoSetarFontesPersonalizadas && Contexto.getInstance().getUsuario() != null)
    	{
			int tamanhoFonteLabel = 0;
			// The assignment inside the condition stores the preferred size; only a positive value
			// is used.
			if ((tamanhoFonteLabel = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteLabel()) > 0)
			{
				fontLabel = new Font(fontLabel.getName(), fontLabel.getStyle(), tamanhoFonteLabel);
			}
			else if (this.tamanhoFixoFonteLabel > 0)
			{
				fontLabel = new Font(fontLabel.getName(), fontLabel.getStyle(), this.tamanhoFixoFonteCampo);
			}
    	}
		
		// Same procedure as for the label font, using the field font key and the user's field size
		// preference.
		fontCampo = (Font)UIManager.get(XorStringDecoderA.decryptWithFixedKey(""));
		
		if (!naoSetarFontesPersonalizadas && Contexto.getInstance().getUsuario() != null)
    	{
			int tamanhoFonteCampo = 0;
			if ((tamanhoFonteCampo = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getTamanhoFonteCampo()) > 0)
			{
				fontCampo = new Font(fontCampo.getName(), fontCampo.getStyle(), tamanhoFonteCampo);
			}
			else if (this.tamanhoFixoFonteCampo > 0)
			{
				fontCampo = new Font(fontCampo.getName(), fontCampo.getStyle(), this.tamanhoFixoFonteCampo);
				
			}
    	}
		
    }
    
    /**
     * Stores the fixed size and, when it is positive, rebuilds fontCampo with the same name and
     * style. This overrides a size taken from user preferences at construction. fontCampo must
     * already be non-null.
     */
    public void setTamanhoFixoFonteCampo(int tamanhoFixoFonteCampo) 
    {    	
		this.tamanhoFixoFonteCampo = tamanhoFixoFonteCampo;
		
		if (tamanhoFixoFonteCampo > 0)
		{
			fontCampo = new Font(fontCampo.getName(), fontCampo.getStyle(), tamanhoFixoFonteCampo);
		}
	}

    
    /**
     * Label counterpart of setTamanhoFixoFonteCampo: a positive size rebuilds fontLabel with the
     * same name and style.
     */
    public void setTamanhoFixoFonteLabel(int tamanhoFixoFonteLabel) 
    {
		this.tamanhoFixoFonteLabel = tamanhoFixoFonteLabel;
		
		if (tamanhoFixoFonteLabel > 0)
		{
			fontLabel = new Font(fontLabel.getName(), fontLabel.getStyle(), this.tamanhoFixoFonteLabel);
		}
	}
    
    
    
    /**
     * Only iniciaPanel reads this flag, and it has already run in the constructor, so the current
     * fonts are not recomputed here.
     */
    public void setNaoSetarFontesPersonalizadas(boolean naoSetarFontesPersonalizadas) 
    {
		this.naoSetarFontesPersonalizadas = naoSetarFontesPersonalizadas;
	}

	/**
	 * Core registration method that every other overload and edition-gated variant ends in. Layout
	 * is not updated until pack or repack runs.
	 */
	public void addFormComponente(String idComponente, UnicoFormItem item)
	{
		// Period components are told the id they were registered under.
		if(item.getComponent() instanceof UnicoPeriodoComponente)
			((UnicoPeriodoComponente) item.getComponent()).setIdForm(idComponente);
		
		// The component's Swing name becomes the id with a substring removed; the generated label
		// at pack uses the same cleaning. The cast assumes every UnicoComponent is a Component, as
		// pack also does.
		if(item.getComponent()!=null)
			((Component)item.getComponent()).setName(idComponente.replace(XorStringDecoderA.decryptWithFixedKey(""), ""));
		
		mapItens.put(idComponente, item);
	}
	/**
	 * A nested form is registered with width 0 so that pack sizes it by its own preferred size
	 * instead of by character count.
	 */
	public void addFormComponente(String idComponente, UnicoForm componente, boolean pularLinha) 
	{
		this.addFormComponente(idComponente, null, componente, 0,pularLinha);
	}
	
	public void addFormComponente(String idComponente, UnicoForm componente, boolean pularLinha, boolean obrigatorio) 
	{
		this.addFormComponente(idComponente, null, componente, 0,pularLinha, obrigatorio);
	}
    public void addFormComponente(String idComponente, String titulo, UnicoForm componente, boolean pularLinha) 
    {
		this.addFormComponente(idComponente, titulo, componente, 0,pularLinha);
	}
    
    /**
     * Fullest overload: it builds the UnicoFormItem from every flag and registers it.
     */
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel, boolean editavel, boolean obrigatorio, boolean binding, boolean pularLinha) 
    {
        this.addFormComponente(idComponente,new UnicoFormItem(idComponente, titulo, componente, largura, linhasAltura, visivel, editavel, obrigatorio, binding  ,pularLinha));
    }
    
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, linhasAltura, true, true, true, true, visivel);
    }

    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel,boolean editavel) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, linhasAltura, true, true, editavel, true, visivel);
    }

    
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, boolean visivel, boolean editavel, boolean obrigatorio, boolean binding) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, 0, visivel, editavel, obrigatorio, true, binding);
    }

    /**
     * Registers the component as visible, editable, required and bound, with one line of height.
     */
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, 0, true, true, true, true, pularLinha);
    }

    /**
     * Label items are created as neither required nor bound, so defineTamanhoParaComponente never
     * sizes them. A width of 0 lets pack size them from their text.
     */
    public void addFormComponente(String idComponente, UnicoLabel label, boolean pularLinha) 
    {
        this.addFormComponente(idComponente,new UnicoFormItem(idComponente, null, label, 0, 0, true, true, false, false , pularLinha));
    }
    
    public void addFormComponente(String idComponente, UnicoLabel label, int largura, boolean pularLinha) 
    {
        this.addFormComponente(idComponente,new UnicoFormItem(idComponente, null, label, largura, 0, true, true, false, false , pularLinha));
    }

    /**
     * Buttons are registered like labels: not required, not bound, with the given width in
     * characters.
     */
    public void addFormComponente(String idComponente, UnicoButton button, int largura, boolean pularLinha) 
    {
        this.addFormComponente(idComponente,new UnicoFormItem(idComponente, null, button, largura, 0, true, true, false, false , pularLinha));
    }

    /**
     * Wraps the text in a new UnicoLabel item with no separate title, so pack places that label
     * itself rather than generating another.
     */
    public void addFormComponente(String idComponente, String titulo, boolean pularLinha)
    {
        this.addFormComponente(idComponente,new UnicoFormItem(idComponente, null, new UnicoLabel(titulo), 0, 0, true, true, true, true , pularLinha));
    }
    
    /**
     * The item has no title, so pack generates no label for it. The given label is only attached
     * to the item through setLabelAssossiado.
     */
    public void addFormComponente(String idComponente, UnicoComponent componente, UnicoLabel rotulo, int largura, boolean pularLinha) {
    	UnicoFormItem item = new UnicoFormItem(idComponente, null, componente, largura, 0, true, true, true, true , pularLinha);
    	item.setLabelAssossiado(rotulo);
        this.addFormComponente(idComponente,item);
	}
    
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, 0, true, true, pularLinha, true, obrigatorio);
    }
    
    public void addFormComponente(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio, boolean editavel) 
    {
    	this.addFormComponente(idComponente, titulo, componente, largura, 0, true, true, obrigatorio, pularLinha, editavel);
    }
    
    /**
     * Registers only when UnicoSistema.isGnio() is true; otherwise nothing is stored and
     * getFormItem returns null for this id.
     */
    public void addFormComponenteGnio(String idComponente, UnicoComponent componente, UnicoLabel rotulo, int largura, boolean pularLinha) {
    	if (UnicoSistema.isGnio()) {
			UnicoFormItem item = new UnicoFormItem(idComponente, null, componente, largura, 0, true, true, true, true, pularLinha);
			item.setLabelAssossiado(rotulo);
			this.addFormComponente(idComponente, item);
		}
	}
    
    /**
     * Gnio-gated form with default flags, delegating to the full Gnio overload below.
     */
    public void addFormComponenteGnio(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha) 
    {
    	this.addFormComponenteGnio(idComponente, titulo, componente, largura, 0, true, true, true, true, pularLinha);
    }
    
    public void addFormComponenteGnio(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio) 
    {
    	this.addFormComponenteGnio(idComponente, titulo, componente, largura, 0, true, true, pularLinha, true, obrigatorio);
    }
    
    /**
     * Full Gnio-gated overload; the item is built and registered only under the same edition
     * check.
     */
    public void addFormComponenteGnio(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel, boolean editavel, boolean obrigatorio, boolean binding, boolean pularLinha) 
    {
    	if (UnicoSistema.isGnio()) {
    		this.addFormComponente(idComponente, new UnicoFormItem(idComponente, titulo, componente, largura, linhasAltura, visivel, editavel, obrigatorio, binding, pularLinha));
    	}
    }

    public void addFormComponenteGnio(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio, boolean editavel) 
    {
    	this.addFormComponenteGnio(idComponente, titulo, componente, largura, 0, true, true, obrigatorio, pularLinha, editavel);
    }
    
    /**
     * Registers only when UnicoSistema.isPlus() is true; the label is attached without generating
     * a title label.
     */
    public void addFormComponentePlus(String idComponente, UnicoComponent componente, UnicoLabel rotulo, int largura, boolean pularLinha) 
    {
    	if (UnicoSistema.isPlus()) {
    		UnicoFormItem item = new UnicoFormItem(idComponente, null, componente, largura, 0, true, true, true, true, pularLinha);
            item.setLabelAssossiado(rotulo);
    		this.addFormComponente(idComponente, item);
		}
    }
    
    public void addFormComponentePlus(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean pularLinha) 
    {
    	this.addFormComponentePlus(idComponente, titulo, componente, largura, linhasAltura, true, true, true, true, pularLinha);
    }
    
    public void addFormComponentePlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha) 
    {
    	this.addFormComponentePlus(idComponente, titulo, componente, largura, 0, true, true, true, true, pularLinha);
    }
    
    public void addFormComponentePlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio) 
    {
    	this.addFormComponentePlus(idComponente, titulo, componente, largura, 0, true, true, pularLinha, true, obrigatorio);
    }

    /**
     * Full Plus-gated overload; when the edition check fails the call has no effect.
     */
    public void addFormComponentePlus(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel, boolean editavel, boolean obrigatorio, boolean binding, boolean pularLinha) 
    {
    	if (UnicoSistema.isPlus()) {
    		this.addFormComponente(idComponente, new UnicoFormItem(idComponente, titulo, componente, largura, linhasAltura, visivel, editavel, obrigatorio, binding, pularLinha));
    	}
    }
    
    public void addFormComponentePlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio, boolean editavel) 
    {
    	this.addFormComponentePlus(idComponente, titulo, componente, largura, 0, true, true, obrigatorio, pularLinha, editavel);
    }
    
    /**
     * Registers only when UnicoSistema.isGnioOrPlus() is true.
     */
    public void addFormComponenteGnioPlus(String idComponente, UnicoComponent componente, UnicoLabel rotulo, int largura, boolean pularLinha) 
    {
    	if (UnicoSistema.isGnioOrPlus()) {
    		UnicoFormItem item = new UnicoFormItem(idComponente, null, componente, largura, 0, true, true, true, true, pularLinha);
            item.setLabelAssossiado(rotulo);
    		this.addFormComponente(idComponente, item);
		}
    }
    
    public void addFormComponenteGnioPlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha) 
    {
    	this.addFormComponenteGnioPlus(idComponente, titulo, componente, largura, 0, true, true, true, true, pularLinha);
    }

    public void addFormComponenteGnioPlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio) 
    {
    	this.addFormComponenteGnioPlus(idComponente, titulo, componente, largura, 0, true, true, pularLinha, true, obrigatorio);
    }

    public void addFormComponenteGnioPlus(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean obrigatorio, boolean pularLinha) 
    {
    	this.addFormComponenteGnioPlus(idComponente, titulo, componente, largura, linhasAltura, true, true, obrigatorio, true, pularLinha);
    }
    
    /**
     * Full overload for the combined edition check; the other GnioPlus overloads delegate here.
     */
    public void addFormComponenteGnioPlus(String idComponente, String titulo, UnicoComponent componente, int largura, int linhasAltura, boolean visivel, boolean editavel, boolean obrigatorio, boolean binding, boolean pularLinha) {
    	if (UnicoSistema.isGnioOrPlus()) {
    		this.addFormComponente(idComponente, new UnicoFormItem(idComponente, titulo, componente, largura, linhasAltura, visivel, editavel, obrigatorio, binding, pularLinha));
    	}
    }
    
    public void addFormComponenteGnioPlus(String idComponente, String titulo, UnicoComponent componente, int largura, boolean pularLinha, boolean obrigatorio, boolean editavel) 
    {
    	this.addFormComponenteGnioPlus(idComponente, titulo, componente, largura, 0, true, true, obrigatorio, pularLinha, editavel);
    }

    /**
     * Returns null for an unknown id, including ids whose edition-gated registration was skipped.
     */
    public UnicoFormItem getFormItem(String idComponente)  
	{
		return mapItens.get(idComponente);
	}
    
    /**
     * Re-runs the layout from scratch. Because pack only adds children, the panel is emptied
     * first. Otherwise the new UnicoLabel instances that pack creates for titled items would pile
     * up next to the old ones.
     */
    public void repack() {
    	
    	// Read by pack so that already packed nested forms are repacked too.
    	this.modoRepack = true;
    	
    	this.removeAll();
    	this.repaint();
    	this.revalidate();
    	this.pack();
    	this.repaint();
    	
    	this.modoRepack = false;
    }
    
    /**
     * Two passes over the items in insertion order. The first computes the shared label column
     * width and prepares each item. The second places labels and fields row by row, advancing an x
     * cursor (ltop) and a y cursor (atop). Rows break on items with pularLinha and after the last
     * item.
     */
    public void pack()
    {

    	this.packExecutado = true;
    	
        // ltop is the x cursor and atop the y cursor; both restart at the margins.
        int ltop = margem.getLeft();
        int atop = margem.getTop();
        int maiorLarguraDireita=0;
        
        // A panel title takes 10 extra pixels above the first row.
        if (this.tituloPanel != null && !this.tituloPanel.isEmpty())
        	atop += 10;
        
        int maiorLarguraEsquerda=0;
		
        this.adicionouComponentes = false;
        List<UnicoFormItem>lista = new ArrayList<UnicoFormItem>(mapItens.values());
        
        //PRIMEIRO: Determina a maior largura dos componentes da esquerda.
        int linhaEsquerda = 0;
        for(int i=0; i <lista.size(); i++)
        {
        	UnicoFormItem item = lista.get(i);

			// Applying the view first means a field it hides is already invisible when visibility
			// is read below.
			configurarFormItemPorVisaoCadastro(item);
        	
            String titulo = item.getTitulo();
            boolean visivel = ((Component)item.getComponent()).isVisible();
            
            // A nested form that was already packed counts as visible only if its last pack
            // produced a positive preferred height, that is, if it added something.
            if(item.getComponent() instanceof UnicoForm) {
            	
            	UnicoForm form = ((UnicoForm)item.getComponent());
            	
            	if(form.isPackExecutado()) {
            		visivel = form.getPreferredSize().getHeight()>0;
            	}
            }
            
            // Invisible items still take part when they break a row, so nested forms are packed
            // and sized even while hidden.
            if(visivel || item.isPularLinha() || this.naoConfiguravelUsuario)
            {
            	
            	boolean visivelAux = visivel;
            	
	            // Label components are measured by their original text, which excludes the suffix.
	            if(item.getComponent() instanceof UnicoLabel)
	            {
	                if(item.getComponent() instanceof UnicoLabelExtra){
	                	titulo = ((UnicoLabelExtra)item.getComponent()).getTextoOriginal();
	                }else{
	                	titulo = ((UnicoLabel)item.getComponent()).getTextoOriginal();
	                }
	            }

	            if(visivelAux)
	            {

	                // Only the first visible item of each row is measured. For a row holding
	                // "Nome" and "Idade" with their fields, only "Nome" widens the column. The
	                // counter returns to 0 at each row break.
	                if(linhaEsquerda == 0 && titulo!=null)
	                {
			               int l = this.getLarguraString(titulo);
			               if(maiorLarguraEsquerda<l)
			            	   maiorLarguraEsquerda = l;
	                }
	                linhaEsquerda++;
	            }
				
	            // A nested form is packed once, receiving this form's view and
	            // naoConfiguravelUsuario first. Its own label width plus its left margin can widen
	            // this form's column, so labels align across levels.
	            if(item.getComponent() instanceof UnicoForm){
	            	
	            	UnicoForm formulario = (UnicoForm)item.getComponent();
	            	formulario.setNaoConfiguravelUsuario(this.naoConfiguravelUsuario);
	            	if (!formulario.isPackExecutado())
	            	{
	                    if(this.visaoCadastro != null)
	                        formulario.setVisaoCadastro(this.visaoCadastro);
	                    
	            		formulario.pack();
	            	}
	            	else
	            	{
	            		if (this.modoRepack)
	            			formulario.repack();
	            	}
	            	
	            	
					if(maiorLarguraEsquerda<(formulario.getMaiorLarguraEsquerda()+formulario.getMargem().getLeft()))
						maiorLarguraEsquerda = (formulario.getMaiorLarguraEsquerda()+formulario.getMargem().getLeft());
	            }
	            
	            // Looks ahead, after a row break, for the next visible item, which will start the
	            // next row. j advances until a visible item is found or the end is reached; at the
	            // end the last item itself is used. That item's title is then measured.
	            if(lista.size()>i+1 && item.isPularLinha()){

	                UnicoFormItem itensAux = null;
	            	
	                int j=i;
	                for(int k=i; k < lista.size(); k++)
	                {
                         if(lista.size()>j+1){
                        	 itensAux = lista.get(j+1);
                         }else{
                        	 itensAux = lista.get(j);
                         }

                        if(((Component)itensAux.getComponent()).isVisible())
                            break;
                        j++;
	                }
	                if(itensAux!=null)
	                {

	                    String auxTitulo = itensAux.getTitulo();
	                    
	                    if(itensAux.getComponent() instanceof UnicoLabel)
	                    {
	                        if(itensAux.getComponent() instanceof UnicoLabelExtra){
	                            auxTitulo = ((UnicoLabelExtra)itensAux.getComponent()).getTextoOriginal();
	                        }else{
	                            auxTitulo = ((UnicoLabel)itensAux.getComponent()).getText();
	                        }
	                    }
	                    
	                    if(auxTitulo!=null && getLarguraString(auxTitulo)>maiorLarguraEsquerda)
	                        maiorLarguraEsquerda = getLarguraString(auxTitulo);

	                }
	                // Resets the count so the next visible item is treated as the first of its
	                // row.
	                linhaEsquerda = 0;
	            }
	            
	            defineTamanhoParaComponente(item);
            }
        }
        
        // Kept without margins for parent forms. The local value then becomes the pixel width of
        // row-starting labels: a widest title of 60 px with left 4 and auxiliary 4 gives 68.
        this.maiorLarguraEsquerda = maiorLarguraEsquerda;
        
        maiorLarguraEsquerda = maiorLarguraEsquerda + (margem.getLeft()+this.valorAuxiliarEsquerda);
        
        UnicoLabel label = null;
        int maiorAltura=0;
        //SEGUNDO: Adiciona e configura (alinhamento, fonte, posicao e escala) todos os elementos no panel
        linhaEsquerda = 0;
        boolean visivelAux = false;
		// Second pass: visibility is recomputed the same way as in the first pass.
		for(int i=0; i <lista.size(); i++)
        {
           UnicoFormItem item = lista.get(i);
           
           visivelAux = ((Component)item.getComponent()).isVisible();
			
			if (item.getComponent() instanceof UnicoForm) {
				
				UnicoForm form = (UnicoForm)item.getComponent();
				
				if(form.isPackExecutado()) {
					visivelAux = form.getPreferredSize().getHeight()>0;
				}
			}
			
           // An invisible item can still close the current row when it breaks the line or is the
           // last item. Setting linhaEsquerda to 1 stops further invisible items from adding more
           // vertical gaps before a visible item resets it.
           if(!visivelAux)
           {
        	   if(linhaEsquerda==0 && ((item.isPularLinha() && !this.naoConfiguravelUsuario) || i==lista.size()-1))
        	   {
                   int maxLargura = ltop;
                   if(maiorLarguraDireita<maxLargura)
                       maiorLarguraDireita=maxLargura;

                   ltop = margem.getLeft();
                   atop = atop + maiorAltura;

                   if(i<lista.size()-1)
                        atop = atop+this.getEspacoVEntreCampos();
                   
                   linhaEsquerda = 1;
               }

           }else{
        	   linhaEsquerda = 0;
               //criando label
        	   boolean inicioLinha = false;
        	   // Decides whether this visible item starts a row by scanning backwards. The scan
        	   // skips invisible items that do not break the line and stops at the first visible
        	   // or line-breaking one; that item's pularLinha gives the answer. Index 0 always
        	   // starts a row. With A (breaks the line), B (invisible), C, scanning from C passes
        	   // B and stops at A, so C starts a row.
        	   if(i!=0){
        		   UnicoFormItem itensAux = null;
	                int j=i;
	                for(int k=i; k > 0; k--)
	                {
                        itensAux = lista.get(j-1);

                        if(((Component)itensAux.getComponent()).isVisible())
                            break;
                        
                        if (itensAux.isPularLinha())
                        	break;
                        
                        j--;
	                }
	                if(itensAux!=null)
	                	inicioLinha = itensAux.isPularLinha();
               }else{
            	   inicioLinha = true;
               }
               // A label is placed for titled items and for label components. Titles get a new
               // UnicoLabel carrying the static suffix.
               if(item.getTitulo()!=null || item.getComponent() instanceof UnicoLabel)
               {
                   label = null;
                   if(item.getComponent() instanceof UnicoLabel){
                       label = (UnicoLabel)item.getComponent();
                   }else{
	                   label = new UnicoLabel(item.getTitulo());
	                   if (!Util.stringNullOrEmpty(label.getText())) {
	                	   label.setText(label.getTextoOriginal()+getSufixoLabel());
	                   }
                   }
			
                   // Labels that start a row take the shared column width, which aligns fields in
                   // a column. A label component with its own width keeps that width. Other labels
                   // are sized to their text.
                   if(inicioLinha && maiorLarguraEsquerda>margem.getLeft()){
                       if(item.getComponent() instanceof UnicoLabel && item.getLargura()>0){
                           label.setPreferredSize(new Dimension(item.getLargura(),this.getAlturaCaracterLabel()));
                       }else{
                           label.setPreferredSize(new Dimension(maiorLarguraEsquerda,this.getAlturaCaracterLabel()));
                       }
                   }else{
                       if(item.getComponent() instanceof UnicoLabel){
                           if(item.getLargura()>0){
                               label.setPreferredSize(new Dimension(item.getLargura(),this.getAlturaCaracterLabel()));
                           }else{
                               if(item.getComponent() instanceof UnicoLabelExtra){
                                   label.setPreferredSize(new Dimension(this.getLarguraString(((UnicoLabelExtra)label).getTextoOriginal()),this.getAlturaCaracterLabel()));
                               }else{
                                   label.setPreferredSize(new Dimension(this.getLarguraString(label.getText()),this.getAlturaCaracterLabel()));
                               }
                           }
                       }else{
                           label.setPreferredSize(new Dimension(this.getLarguraString(label.getText()),this.getAlturaCaracterLabel()));
                       }
                   }
                   label.setBounds(ltop, atop, label.getPreferredSize().width, label.getPreferredSize().height);
                   label.setFont(this.fontLabel);
                   // The label's name is a prefix plus the same cleaned id used for the component
                   // name in addFormComponente.
                   label.setName(XorStringDecoderA.decryptWithFixedKey("")+item.getId().replace(XorStringDecoderA.decryptWithFixedKey(""), ""));
                   this.add(label);
                        		this.adicionouComponentes = true;
                        		
	               if (this.aplicarAlinhamentoPadraoLabel)
	            	   label.setHorizontalAlignment(this.getAlignmentLabel());
	               
                   // Moves the x cursor past the label and one horizontal gap.
                   ltop = ltop + label.getWidth()+this.getEspacoHEntreCampos();
                   // A label item that breaks the line closes its row by itself. With linhasAltura
                   // 2, a label height of 20 and a gap of 2, y grows by 42; with 0 it grows by one
                   // line, 22. maiorAltura is not touched here.
                   if(item.getComponent() instanceof UnicoLabel && item.isPularLinha())
                   {
                       atop = atop+(item.getLinhasAltura()>0 ? (item.getLinhasAltura()*this.getAlturaCaracterLabel()) + this.getEspacoVEntreCampos() : this.getAlturaCaracterLabel()+this.getEspacoVEntreCampos());
                       if(maiorLarguraDireita<ltop)
                           maiorLarguraDireita = ltop;
                       ltop = margem.getLeft();
                   }
               }
               else
               {
                   // sem label: apenas espacamento antes do campo
                   if (i > 0 && !(lista.get(i-1).getComponent() instanceof UnicoLabel))
                       ltop = ltop + this.getEspacoHEntreCampos();
                   else if (i == 0 && (item.getComponent() instanceof UnicoForm || item.getComponent() instanceof UnicoCheckBox || item.getComponent() instanceof UnicoRadioButton))
                       ltop = ltop + 3;
               }
               //fim da criacao do label

                   //criar campo;
                   label = null;
                   // The field part below runs only for non-label items; a label component was
                   // already added as the label above.
                   Component campo = null;
                   int l = 0;

                   if (!(item.getComponent() instanceof UnicoLabel))
                   {
                       // Text areas are placed inside a JScrollPane. Width is the character count
                       // times the character width; height is linhasAltura times the field row
                       // height. 40 chars at 6 px with 3 lines at 20 px give 240 x 60.
                       if(item.getComponent() instanceof UnicoTextArea)
                       {
                           campo = new JScrollPane((UnicoTextArea) item.getComponent());
                           campo.setBounds(ltop, atop, item.getLargura()*this.getLarguraCaracter(),item.getLinhasAltura()*this.getAlturaCaracterCampo());
                           
                           if(maiorAltura<campo.getBounds().height)
                               maiorAltura = campo.getBounds().height;
                       }
                       else if(item.getComponent() instanceof UnicoForm)
                       {
		                   // An untitled nested form gains 6 px when the item also has no title.
		                   // When it starts a row and its own label column is narrower, it is
		                   // moved right by the difference minus 13. With a parent column of 68
		                   // and a child width of 40, that is 15 px.
		                   if(((UnicoForm)item.getComponent()).getTitulo() == null)
		                   {
                			 if(Util.stringNullOrEmpty(item.getTitulo()))
		                	 	ltop = ltop + 6;
                			 
                			 if (inicioLinha)
                			 {
                				 int maiorLarguraEsquerda2;
                				 if ((maiorLarguraEsquerda2 = ((UnicoForm)item.getComponent()).getMaiorLarguraEsquerda()) > 0 && maiorLarguraEsquerda2 < maiorLarguraEsquerda)
                				 {
                					 ltop += (maiorLarguraEsquerda - maiorLarguraEsquerda2) - 13;
                				 }
                			 }
                			 
		                   }
                		   // Nested forms keep the preferred size computed by their own pack.
                		   campo = (UnicoForm) item.getComponent();
                		   
                           campo.setBounds(ltop, atop, ((UnicoForm) item.getComponent()).getPreferredSize().width, ((UnicoForm) item.getComponent()).getPreferredSize().height);
                           
                           if(maiorAltura<campo.getBounds().height)
                               maiorAltura = campo.getBounds().height;
                       }else if(item.getComponent() instanceof UnicoPanel && item.getLargura() == 0)
                       {
                    
		                   // Only panels registered with width 0 reach this branch and use their
		                   // own preferred size; a panel with a width is sized like a plain field.
		                   if(((UnicoPanel)item.getComponent()).getTitulo() == null)
		                   {
                			 if(Util.stringNullOrEmpty(item.getTitulo()))
		                	 	ltop = ltop + 6;
		                   }
                		   campo = (UnicoPanel) item.getComponent();
                		   
                           campo.setBounds(ltop, atop, ((UnicoPanel) item.getComponent()).getPreferredSize().width, ((UnicoPanel) item.getComponent()).getPreferredSize().height);
                           
                           if(maiorAltura<campo.getBounds().height)
                               maiorAltura = campo.getBounds().height;
                       }
                       else
                       {
                           campo = (Component) item.getComponent();
                           
                           // Plain fields get character width times character count. Date fields
                           // get 5 extra pixels, and combo boxes on Mac get one extra pixel of
                           // height.
                           l = item.getLargura()*this.getLarguraCaracter();
                           
                           if (campo instanceof UnicoDateField)
                        	   l+=5;
                           int alturaCaracterCampo = this.getAlturaCaracterCampo();
                           
                           if (Util.isMac()&& (campo instanceof JComboBox || campo instanceof AbstractComboBox)) // ajuste de altura apenas no Mac
                           {
                               alturaCaracterCampo = alturaCaracterCampo+1; 
                           }
                           campo.setBounds(ltop, atop, l, alturaCaracterCampo);
                           
                           if(maiorAltura<campo.getBounds().height)
                               maiorAltura = campo.getBounds().height;
                       }
                       
	                    campo.setFont(this.fontCampo);
                        // Reads back the width actually set, so the x cursor advances correctly
                        // for forms, panels and scroll panes too.
                        l = campo.getBounds().width;
                        this.add(campo);
                        		this.adicionouComponentes = true;
                        ltop =  (int) (ltop + l+this.getEspacoHEntreCampos());
                        // A row ends on pularLinha or at the last item. y advances by the tallest
                        // field of the row, plus a gap unless this is the last item. The widest x
                        // is recorded and both the x cursor and the row height reset.
                        if(item.isPularLinha() || i==lista.size()-1)
                        {
                            atop = atop+maiorAltura;
                            if(i<lista.size()-1)
                                atop = atop+this.getEspacoVEntreCampos();
                            
                            if(maiorLarguraDireita<ltop)
                                maiorLarguraDireita=ltop;
                            
                            ltop = margem.getLeft();
                            maiorAltura = 0;
                        }
                   }
           }
        }
        // A form that added nothing reports 0 x 0, which parents read as invisible. Otherwise the
        // size is the widest row plus the right margin by the final y plus the bottom margin.
        if(!this.adicionouComponentes){
        	this.setPreferredSize(new Dimension(0, 0));
        }else{
            this.setPreferredSize(new Dimension(maiorLarguraDireita+margem.getRigth(), atop+margem.getBotton()));
        }
    }
  
    /**
     * Looks up the view entry by item id; items without an entry, or forms without a view, are
     * unchanged. For extra components the inner form component is the one checked and changed.
     */
    private void configurarFormItemPorVisaoCadastro(UnicoFormItem item) {
		if (visaoCadastro != null)
    	{
    		CampoVisaoCadastro campoVisaoCadastro = visaoCadastro.getCampoVisaoCadastro(item.getId());
    		
    		if (campoVisaoCadastro != null)
    		{
    			boolean naoAlterarPorVisao = false;
    			
    			Component component = null;
    			
    			if (item.getComponent() instanceof  UnicoExtraComponente)
    			{
    				component = (Component) ((UnicoExtraComponente) item.getComponent()).getFormComponent();
    			}
    			else
    			{
    				component = (Component) item.getComponent();
    			}
    			
    			if (component instanceof UnicoFormComponent)
    			{
    				// Required-by-view is applied only to components not already required.
    				if (!((UnicoFormComponent)component).isObrigatorio())
    					((UnicoFormComponent)component).setObrigatorioPorVisao(campoVisaoCadastro.isObrigatorio());
    				
    				// A required component is never hidden or disabled by the view.
    				naoAlterarPorVisao = ((UnicoFormComponent)component).isObrigatorio();
    			}
    			
    			// The view can only turn visibility and editing off. Components already hidden or
    			// disabled stay that way whatever the view says.
    			if (!naoAlterarPorVisao)
    			{
    				//Seta visibilidade por visão cadastro caso já não esteja setada como invisivel
    				if (component.isVisible())
    					component.setVisible(campoVisaoCadastro.isVisivel());
    				
    				//Seta edicao por visão cadastro caso já não esteja setada como nao editavel
    				if (component.isEnabled())
    				{
    					// Extra components are enabled or disabled through their wrapper. Others
    					// get both setEditavel and setEnabled from the view.
    					if (item.getComponent() instanceof  UnicoExtraComponente)
    					{
    						((Component) item.getComponent()).setEnabled(campoVisaoCadastro.isEditavel());
    					}
    					else
    					{
			        		if (component instanceof UnicoFormComponent)
			        			((UnicoFormComponent)component).setEditavel(campoVisaoCadastro.isEditavel());
			        		
			        		component.setEnabled(campoVisaoCadastro.isEditavel());
    					}
    				}
    			}
    		}
    	}		
	}

	/**
	 * Applies only when a table is set, the item is bound, the component is a text or number field
	 * other than UnicoPromptTextField, its size is not taken from the component, and the data
	 * dictionary has the column. Table and id are lowercased for the lookup.
	 */
	private void defineTamanhoParaComponente(UnicoFormItem item)
    {
    	if (this.tabela != null && item.isBinding() && !(item.getComponent() instanceof UnicoPromptTextField)
    			&& (item.getComponent() instanceof UnicoTextField || item.getComponent() instanceof UnicoNumberField)
    			&& !item.isTamanhoPeloComponente() && DicionarioDados.getInstance().isExisteColuna(this.tabela.toLowerCase(), item.getId().toLowerCase()))
    	{
    		Coluna coluna = DicionarioDados.getInstance().getColuna(this.tabela.toLowerCase(), item.getId().toLowerCase());
    		
    		if (item.getComponent() instanceof UnicoTextField)
    		{
    			// TEXT columns allow 5000 characters; other types use the column's declared size.
    			if (coluna.getTipoDado() == TipoDadoBase.TEXT)
    				((UnicoTextField)item.getComponent()).setTamanhoMaximo(5000);
    			else
    				((UnicoTextField)item.getComponent()).setTamanhoMaximo(coluna.getTamanho());
			}
			else if (item.getComponent() instanceof UnicoNumberField)
			{
				int tamanho = coluna.getTamanho();

    			// Digit counts by type: SMALLINT 4, INT 9, BIGINT and SERIAL 18, any other type
    			// the column size. Decimals always come from the column.
    			if (coluna.getTipoDado() == TipoDadoBase.SMALLINT)
    				tamanho = 4;
    			else if (coluna.getTipoDado() == TipoDadoBase.INT)
    				tamanho = 9;
    			else if (coluna.getTipoDado() == TipoDadoBase.BIGINT || coluna.getTipoDado() == TipoDadoBase.SERIAL)
    				tamanho = 18;
				
				((UnicoNumberField)item.getComponent()).setTamanho(tamanho);
				((UnicoNumberField)item.getComponent()).setCasasDecimais(coluna.getDecimal());
			}
    	}		
	}

	/**
	 * Measured with the label font; pack uses it for every title and label width.
	 */
	public int getLarguraString(String valor)
    {
	   FontMetrics metrics = this.getFontMetrics(fontLabel);
	   return metrics.stringWidth(valor);
    }
    
	/**
	 * Returns the larger of the label font height and alturaCaracter; a font height of 16 with the
	 * default 20 gives 20.
	 */
	public int getAlturaCaracterLabel()
	{
		if (fontLabel != null)
		{
			FontMetrics metrics = this.getFontMetrics(fontLabel);
			if(metrics.getHeight()>=alturaCaracter)
				return metrics.getHeight();
			else
				return alturaCaracter;
		}
		
		return alturaCaracter;
	}
	
	/**
	 * Same rule using the field font; used for field and text area heights.
	 */
	public int getAlturaCaracterCampo()
	{
		if (fontCampo != null)
		{
			FontMetrics metrics = this.getFontMetrics(fontCampo);
			if(metrics.getHeight()>=alturaCaracter)
				return metrics.getHeight();
			else
				return alturaCaracter;
		}
		
		return alturaCaracter;
	}
	
	public void setAlturaCaracter(int alturaCaracter) {
		this.alturaCaracter = alturaCaracter;
	}

	public int getEspacoHEntreCampos() {
		return espacoHEntreCampos;
	}

	public void setEspacoHEntreCampos(int espacoHEntreCampos) {
		this.espacoHEntreCampos = espacoHEntreCampos;
	}
	public int getEspacoVEntreCampos() {
		return espacoVEntreCampos;
	}
	
	public void setEspacoVEntreCampos(int espacoVEntreCampos) {
		this.espacoVEntreCampos = espacoVEntreCampos;
	}
	
	public Font getFontCampo() {
		return fontCampo;
	}

	public void setFontCampo(Font fontCampo) {
		this.fontCampo = fontCampo;
	}
	public Font getFontLabel() {
		return fontLabel;
	}
	
	public void setFontLabel(Font fontLabel) {
		this.fontLabel = fontLabel;
	}

	/**
	 * Derives a width from the field font size, divided by 1.6 on Mac and by 2.25 elsewhere and
	 * truncated. The stored value is raised only when that result is larger, and it stays raised
	 * on later calls. Size 12 gives 5, so the default 6 stays; size 18 gives 8, or 11 on Mac.
	 */
	public int getLarguraCaracter() 
	{
		if (this.fontCampo != null)
		{
			int auxLargura = (int)(fontCampo.getSize()/(Util.isMac() ? 1.6 : 2.25));
			
			if (auxLargura > this.larguraCaracter)
				this.larguraCaracter = auxLargura;
		}
		return this.larguraCaracter;
	}

	public void setLarguraCaracter(int larguraCaracter) {
		this.larguraCaracter = larguraCaracter;
	}
	
	public static String getSufixoLabel() {
		return sufixoLabel;
	}
	
	/**
	 * Changes the suffix for every form; only labels generated at later packs pick it up.
	 */
	public static void setSufixoLabel(String sufixoLabel) {
		UnicoForm.sufixoLabel = sufixoLabel;
	}

	public String getTabela() {
		return tabela;
	}

	/**
	 * Also propagates the table to each directly registered nested form, which in turn propagates
	 * it to its own nested forms.
	 */
	public void setTabela(String tabela) 
	{
		this.tabela = tabela;
		
		for (Map.Entry<String, UnicoFormItem> interno : this.mapItens.entrySet())
		{
			UnicoFormItem item = (UnicoFormItem)interno.getValue();
			
			if (item.getComponent() instanceof UnicoForm)
			{
				((UnicoForm) item.getComponent()).setTabela(tabela);
			}
		}
	}
	
	/**
	 * 0 until pack has run.
	 */
	public int getMaiorLarguraEsquerda() {
		return maiorLarguraEsquerda;
	}

	public boolean isPackExecutado() {
		return packExecutado;
	}
	
	/**
	 * @return the margem
	 */
	private Margem getMargem() {
		return margem;
	}

	/**
	 * Arguments are in top, left, right, bottom order; they take effect at the next pack.
	 */
	public void setMargem(int top,int left, int rigth, int botton) 
	{
		this.margem.setTop(top);
		this.margem.setLeft(left);
		this.margem.setRigth(rigth);
		this.margem.setBotton(botton);
	}
	
	public void setMargemTop(int top) 
	{
		this.margem.setTop(top);
	}

	/**
	 * Returns the map itself, so changes through it alter what pack lays out.
	 */
	public Map<String, UnicoFormItem> getListaItens() {
		return mapItens;
	}
	
	/**
	 * Flattens nested forms into one map of leaf items in layout order. Forms that are also extra
	 * components count as single items. When ids repeat across levels, the later item replaces the
	 * earlier one in the earlier position.
	 */
	public Map<String, UnicoFormItem> getListaFormItens() 
	{
		Map<String, UnicoFormItem> mapRetorno = new LinkedHashMap<String, UnicoFormItem>();
		
		for (Map.Entry<String, UnicoFormItem> interno : this.mapItens.entrySet())
		{
			UnicoFormItem item = (UnicoFormItem)interno.getValue();
			
			if ((item.getComponent() instanceof UnicoForm) && !(item.getComponent() instanceof UnicoExtraComponente))
			{
				mapRetorno.putAll(((UnicoForm) item.getComponent()).getListaFormItens());
			}
			else
			{
				mapRetorno.put(item.getId(), item);
			}			
		}
		
		return mapRetorno;
	}
	
	/**
	 * Sets pularLinha on the last leaf item of the flattened map; an empty form is left unchanged.
	 * The flattened map holds the same item objects, so this also affects the nested form that
	 * owns the item.
	 */
	public void pularLinhaUltimoComponente(boolean pularLinha)
	{
		Map<String, UnicoFormItem> mapComponentes = this.getListaFormItens();
		
		if (!Util.mapNullOrEmpty(mapComponentes))
		{
			List<UnicoFormItem> listaComponentes = new ArrayList<>(mapComponentes.values());
			
			listaComponentes.get(listaComponentes.size()-1).setPularLinha(pularLinha);
		}
	}
	
	public void setValorAuxiliarEsquerda(int valorAuxiliarEsquerda) {
		this.valorAuxiliarEsquerda = valorAuxiliarEsquerda;
	}

	/**
	 * Replaces the map outright; later registrations and packs use the given map.
	 */
	public void setListaItens(Map<String, UnicoFormItem> listaItens) {
		this.mapItens = listaItens;
	}
	
	/**
	 * Applies the flag to each directly registered UnicoFormComponent, then calls marcarValido on
	 * it.
	 */
	public void setCamposObrigatorios(boolean obrigatorio)
	{
		List<UnicoFormItem>lista = new ArrayList<UnicoFormItem>(mapItens.values());
		
		for(int i=0; i <lista.size(); i++)
        {
			if (lista.get(i).getComponent() instanceof UnicoFormComponent)
			{
				((UnicoFormComponent)lista.get(i).getComponent()).setObrigatorio(obrigatorio);
				((UnicoFormComponent)lista.get(i).getComponent()).marcarValido();
			}
		}
	}
    
    public int getAlignmentLabel() {
		return alignmentLabel;
	}

	public void setAlignmentLabel(int alignmentLabel) {
		this.alignmentLabel = alignmentLabel;
	}

	public void setAplicarAlinhamentoPadraoLabel(boolean aplicarAlinhamentoPadraoLabel) {
		this.aplicarAlinhamentoPadraoLabel = aplicarAlinhamentoPadraoLabel;
	}

    public VisaoCadastro getVisaoCadastro() {
    	return visaoCadastro;
    }

    public void setVisaoCadastro(VisaoCadastro visaoCadastro) {
    	this.visaoCadastro = visaoCadastro;
    }

	public boolean isAdicionouComponentes() {
		return this.adicionouComponentes;
	}

	public void setNaoConfiguravelUsuario(boolean naoConfiguravelUsuario) 
	{
		this.naoConfiguravelUsuario = naoConfiguravelUsuario;
	}
	
	public boolean isNaoConfiguravelUsuario() 
	{
		return this.naoConfiguravelUsuario;
	}

	/**
	 * Only acts when the container is a UnicoForm: it sets the visibility of each component
	 * registered in it. Other containers are left unchanged here.
	 */
	@Override
	protected void setVisibleFilhos(Container componente, boolean visible) 
	{
		Component component = null;
		
		if (componente instanceof UnicoForm)
		{
			List<UnicoFormItem> listaComponentes = new ArrayList<UnicoFormItem>(((UnicoForm)componente).getMapItens().values());
			
			for (UnicoFormItem item : listaComponentes) 
			{
				component = (Component) item.getComponent();
				component.setVisible(visible);
			}
		}
	}
	
	/**
	 * Walks the items from last to first. The last nested form that has a visible component gets
	 * pularLinha false, and each earlier such form gets true. For forms F1, F2, F3, all with
	 * visible fields, F1 and F2 break the line and F3 does not. Other items are left unchanged.
	 */
	public void atualizarQuebraDeLinhasDosImpostos()
	{
		List<UnicoFormItem>lista = new ArrayList<UnicoFormItem>(this.getMapItens().values());
		boolean quebrarLinha = false;
		
		for(int i = lista.size()-1; i > -1; i--)
		{
        	UnicoFormItem item = lista.get(i);
        	
        	if (item.getComponent() instanceof UnicoForm && this.possuiComponenteVisivel((UnicoForm) item.getComponent()))
        	{
        		item.setPularLinha(quebrarLinha);
        		
        		if (!quebrarLinha)
        			quebrarLinha = true;
        	}
		}
	}
	
	/**
	 * Checks only the form's direct items, not those of forms nested inside it.
	 */
	private boolean possuiComponenteVisivel(UnicoForm form)
	{
		List<UnicoFormItem>lista = new ArrayList<UnicoFormItem>(form.getMapItens().values());
		
		for (UnicoFormItem item : lista)
		{
			if (((Component)item.getComponent()).isVisible())
				return true;
		}
		
		return false;
	}

	
	public Map<String, UnicoFormItem> getMapItens() {
		return mapItens;
	}

	/**
	 * Mutable pixel margins of the form, read by pack and changed through setMargem and
	 * setMargemTop.
	 */
	private static class Margem
	{
	    private int top;
	    private int left;
	    private int rigth;
	    private int botton;


		public Margem(int top, int left, int rigth, int botton) {
			super();
			this.top = top;
			this.left = left;
			this.rigth = rigth;
			this.botton = botton;
		}

		/**
		 * @return the botton
		 */
		public int getBotton() {
			return botton;
		}


		public void setBotton(int botton) {
			this.botton = botton;
		}


		/**
		 * @return the left
		 */
		public int getLeft() {
			return left;
		}


		public void setLeft(int left) {
			this.left = left;
		}


		/**
		 * @return the rigth
		 */
		public int getRigth() {
			return rigth;
		}


		public void setRigth(int rigth) {
			this.rigth = rigth;
		}


		/**
		 * @return the top
		 */
		public int getTop() {
			return top;
		}


		public void setTop(int top) {
			this.top = top;
		}
	}
}
