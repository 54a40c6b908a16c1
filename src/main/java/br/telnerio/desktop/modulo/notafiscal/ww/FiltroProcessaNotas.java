/*
 * Filter panel with a start date, an end date, a client selector and an apply button in one
 * UnicoForm. Each component is built lazily by its getter, so the calls made by initComponents
 * during construction create them and later calls return the same instances. The panel does not
 * filter anything itself. Callers attach their action through setAcaoExecutaFiltro and read the
 * criteria through the getters.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class FiltroProcessaNotas extends UnicoFormPanel
{
    public static final long serialVersionUID = 5078421249183185944L;

    private UnicoButton btnAplicarFiltro;
    private UnicoEntidadeComponente comboCliente;
    private UnicoDateField txtDataAte;
    private UnicoDateField txtDataDe;

    /**
     * Construtor padrão da classe
     */
    public FiltroProcessaNotas()
    {
        super();

        initComponents();
    }

    /**
     * Método chamado para criar o componente visual da janela
     */
    private void initComponents()
    {
        UnicoForm unicoFormFiltro = new UnicoForm(XorStringDecoderA.decode(""));
        // Widths are 15, 15, 70 and 15. The date fields and the button pass an extra false that
        // the client selector call does not.
        unicoFormFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataDe(), 15, false, false);
        unicoFormFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataAte(), 15, false, false);
        unicoFormFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getComboCliente(), 70, false);
        unicoFormFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getBtnAplicarFiltro(), 15, false, false);
        add(XorStringDecoderA.decode(""), unicoFormFiltro, true);

        packAllForms();
    }

    /**
     * Goes through the getter so the button exists even if this is called early, then hands
     * pAction to addActionListener on each call.
     */
    public void setAcaoExecutaFiltro(ActionListener pAction)
    {
        getBtnAplicarFiltro().addActionListener(pAction);
    }

    public UnicoEntidadeComponente getComboCliente()
    {
        if (comboCliente == null)
        {
            // Only entities of type CLIENTE are offered, and NAO_PERMITIR is set as the behaviour
            // for inactive records.
            comboCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            comboCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboCliente;
    }

    public UnicoDateField getTxtDataDe()
    {
        if (txtDataDe == null)
        {
            txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataDe;
    }

    public UnicoDateField getTxtDataAte()
    {
        if (txtDataAte == null)
        {
            txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataAte;
    }

    public UnicoButton getBtnAplicarFiltro()
    {
        if (btnAplicarFiltro == null)
        {
            btnAplicarFiltro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            // The caption is set separately from the text given to the constructor, alongside the
            // filter icon.
            btnAplicarFiltro.setText(XorStringDecoderA.decode(""));
        }
        return btnAplicarFiltro;
    }
}
