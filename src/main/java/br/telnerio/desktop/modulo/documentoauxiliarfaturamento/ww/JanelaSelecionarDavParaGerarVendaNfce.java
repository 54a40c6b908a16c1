/*
 * Adds a DAV-type selector above the inherited selection panel and narrows the DAV search to the
 * chosen type. The combo is created on first use and starts on PEDIDO. It clears the table
 * whenever its selection changes, so rows of one type do not stay listed under another.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Escolha dos DAVs fechados (pedido, orçamento, pré-venda ou DAV-OS, como o
 * usuário escolher) que serão importados numa venda NFC-e.
 */
public class JanelaSelecionarDavParaGerarVendaNfce extends JanelaSelecionarDavParaGerarFaturamento {

	private UnicoEnumComboBox<TipoDocumentoDAV> comboTipoDav;

	public JanelaSelecionarDavParaGerarVendaNfce() {
		super(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm formTipo = new UnicoForm("");
		formTipo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDav(), 30, false, true);
		panel.add(XorStringDecoderA.decode(""), formTipo, true);
		// The inherited content panel is added after the type form.
		panel.add(XorStringDecoderA.decode(""), super.criarContentPanel(), true);
		return panel;
	}

	public UnicoEnumComboBox<TipoDocumentoDAV> getComboTipoDav() {
		if (comboTipoDav == null) {
			comboTipoDav = new UnicoEnumComboBox<TipoDocumentoDAV>(TipoDocumentoDAV.class,
					Arrays.asList(TipoDocumentoDAV.PEDIDO, TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.PREVENDA, TipoDocumentoDAV.DAV_OS),
					XorStringDecoderA.decode(""));
			comboTipoDav.setValor(TipoDocumentoDAV.PEDIDO);
			// An ItemListener fires for both the deselected and the selected item, so one change
			// clears the table twice with the same empty result.
			comboTipoDav.addItemListener(evento -> getTable().setFonteDados(new ArrayList<>()));
		}
		return comboTipoDav;
	}

	@Override
	protected List<Dav> filtrarDavsBase() {
		// The search uses the chosen client, the session's current branch, the date range and the
		// selected type, and only DAVs with status FECHADO are returned.
		return DavCommonRN.getInstance().buscarListaDav(getEditCliente().getValor(),
				Contexto.getInstance().getFilial().getId(), getEditDataInicial().getLocalDate(),
				getEditDataFinal().getLocalDate(), getComboTipoDav().getValor(), StatusDAV.FECHADO);
	}
}
