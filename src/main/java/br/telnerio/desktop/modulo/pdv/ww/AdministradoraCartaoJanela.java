/*
 * Main window for card administrators: a branch selector at the top, the administrator and brand
 * panels side by side, and the brand-relation panel below them. The window is the listener for all
 * three panels. Through it they read the selected branch and make the relation panel filter by
 * administrator or by inactive state. Other windows call the atualizar methods to refresh a panel
 * after a save.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AdministradoraCartaoJanela extends Janela implements AdministradoraCartaoListener
{
	public static final String ID_JANELA_PAI = "";
	private AdministradoraCartaoWW admWW;
	private BandeiraCartaoWW bandeiraWW;
	private RelacionaBandeiraWW relacionaBandWW;
	private UnicoComboBox comboFilial;
	
	public AdministradoraCartaoJanela()
	{
		super(null, "");
		
		JPanel panelADM = new JPanel(new BorderLayout());
		panelADM.add(getPanelTitulo(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
		panelADM.add(getAdmWW(),  XorStringDecoderA.decryptWithFixedKey(""));
		
		JPanel panelBand = new JPanel(new BorderLayout());
		panelBand.add(getPanelTitulo(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
		panelBand.add(getBandeiraWW(),  XorStringDecoderA.decryptWithFixedKey(""));
		
		// One row with two columns and 3-pixel gaps, so the administrator and brand panels share
		// the width equally.
		JPanel panelSuperior = new JPanel(new GridLayout(1,2,3,3));
		panelSuperior.add(panelADM);
		panelSuperior.add(panelBand);
		
		JPanel panelInferior = new JPanel(new BorderLayout());
		panelInferior.add(getPanelTitulo(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
		panelInferior.add(getRelacionaBandWW(),  XorStringDecoderA.decryptWithFixedKey(""));
		
		// Two rows, so the pair of upper panels and the relation panel get equal height.
		JPanel panelCentro = new JPanel(new GridLayout(2,1,3,3));
		panelCentro.add(panelSuperior);
		panelCentro.add(panelInferior);
		
		JPanel panelPrincipal = new JPanel(new BorderLayout());
		panelPrincipal.add(getPanelFilial(), XorStringDecoderA.decryptWithFixedKey(""));
		panelPrincipal.add(panelCentro, XorStringDecoderA.decryptWithFixedKey(""));
		
		addPainelTrabalho(panelPrincipal);
	}
	
	private JPanel getPanelFilial()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(getLabel(XorStringDecoderA.decryptWithFixedKey("")));
		panel.add(getComboFilial());
		return panel;
	}
	
	private JPanel getPanelTitulo(String titulo)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(getLabel(titulo));
		return panel;
	}
	
	private UnicoLabel getLabel(String texto)
	{
		UnicoLabel label = new UnicoLabel(texto);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 14));
		return label;
	}
	
	/**
	 * Created on the first call with this window as its listener; the constructor makes that first
	 * call, and every later caller gets the same instance.
	 */
	public AdministradoraCartaoWW getAdmWW() {
		if(admWW == null) {
			admWW = new AdministradoraCartaoWW();
			admWW.setListener(this);
		}
		return admWW;
	}
	
	public RelacionaBandeiraWW getRelacionaBandWW() {
		if(relacionaBandWW == null) {
			relacionaBandWW = new RelacionaBandeiraWW();
			relacionaBandWW.setListener(this);
		}
		return relacionaBandWW;
	}

	public BandeiraCartaoWW getBandeiraWW()
	{
		if(bandeiraWW == null) {
			bandeiraWW = new BandeiraCartaoWW();
			bandeiraWW.setListener(this);
		}
		return bandeiraWW;
	}

	/**
	 * Enabled only with an enterprise license. Index 0 holds a fixed leading entry, followed by
	 * the branches sorted by id, and getFilial reads index 0 as "no branch".
	 */
	public UnicoComboBox getComboFilial()
	{
		if(comboFilial == null)
		{
			comboFilial = new UnicoComboBox("");
			comboFilial.setEnabled(LicencaManager.getInstance().isEnterprise());
			comboFilial.setPreferredSize(new Dimension(400, comboFilial.getPreferredSize().height));
			comboFilial.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			
			List<Filial> lista = FilialRN.getInstance().buscarLista();
			lista.sort((o1,o2) -> o1.getId().compareTo(o2.getId()));
			lista.forEach(filial -> comboFilial.addItem(filial));
		}
		return comboFilial;
	}

	public void atualizarAdministradora()
	{
		getAdmWW().atualizaTabela();
	}

	public void atualizarBandeira()
	{
		getBandeiraWW().atualizaTabela();
	}
	
	public void atualizarRelacionaBandeira()
	{
		getRelacionaBandWW().atualizaTabela();
	}

	/**
	 * Looks the administrator up by id and makes the relation panel show only that administrator's
	 * relations.
	 */
	@Override
	public void filtrarAdministradora(Long idAdm)
	{
		getRelacionaBandWW().filtrarAdministradora(AdministradoraCartaoRN.getInstance().buscarPorId(idAdm));
	}

	@Override
	public void filtrarInativos(boolean filtrar)
	{
		getRelacionaBandWW().filtrarInativos(filtrar);
	}

	@Override
	public Filial getFilial()
	{
		// The leading entry gives null; any other selection is cast to the chosen Filial.
		if(getComboFilial().getSelectedIndex() == 0)
		{
			return null;
		}
		return (Filial) getComboFilial().getSelectedItem();
	}
}
