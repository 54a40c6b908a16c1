/*
 * Dialog for the active-licenses report. getFormPanelParametros builds a form with a required date
 * period and a scrollable checkbox list of license products. executar then reads the chosen dates
 * and checked products and passes them, with the output chosen via getSaidaRelatorio, to
 * LicencasAtivasRelatorio, returning its Remessa. Both components are created lazily by their
 * getters and kept in fields, so the panel and executar work on the same instances and the user's
 * entries reach the report.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.telnerio.relatorio.LicencasAtivasRelatorio;
import br.telnerio.desktop.UnicoCheckBoxList;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class LicencasAtivasRelatorioView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente 			 editPeriodo;
    private UnicoCheckBoxList<ProdutoLicenca> listaLicenca;
    
    public LicencasAtivasRelatorioView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The period and list come from the same lazy getters used to build the form, so these
        // calls read what the user entered there rather than fresh components.
        return new LicencasAtivasRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), 
                			getEditPeriodo().getDataFinal(), getListaLicenca().getDadosSelecionados());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 0, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        
        UnicoPanel panelLista = new UnicoPanel();
        panelLista.setTitulo(XorStringDecoderA.decode(""));
        panelLista.setPreferredSize(new Dimension(300, 400));
        panelLista.setLayout(new BorderLayout(4,4));
        
        // The list sits in a scroll pane inside the fixed 300x400 panel, so a long product list
        // scrolls instead of growing the dialog.
        panelLista.add(new JScrollPane(getListaLicenca()));
        panel.add(XorStringDecoderA.decode(""), panelLista, true);
        
        return panel;
    }

// ~ Getters & Setters ======================================================================================================

    public UnicoPeriodoComponente getEditPeriodo() {
		// Built only on first call; start and end both default to today, so an untouched period
		// covers a single day, and setObrigatorio(true) marks the field as required.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getData());
			editPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getData());
        }
        return editPeriodo;
    }
    
    private UnicoCheckBoxList<ProdutoLicenca> getListaLicenca() {
        if (listaLicenca == null) {
            listaLicenca = new UnicoCheckBoxList<ProdutoLicenca>(XorStringDecoderA.decode(""));
            List<ProdutoLicenca> dados = new ArrayList<>(Arrays.asList(ProdutoLicenca.values()));
            dados.remove(ProdutoLicenca.TODOS);
            listaLicenca.setDados(dados.stream().sorted(Comparator.comparing(ProdutoLicenca::getDescricao)).collect(Collectors.toList()));
        }
        return listaLicenca;
    }
}
