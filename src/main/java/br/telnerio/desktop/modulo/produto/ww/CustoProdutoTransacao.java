/*
 * Runs the entry window for CustoProduto records, using a CustoProdutoView and CustoProdutoRN.
 * Before a save, getObjeto sets the status and decimal places on the record read from the form.
 * gravarObjeto then, in mode 0, saves that record once per branch chosen in the inclusion combo.
 * After a save, a parent window of type GestaoCustoPrecoJanela refreshes its cost table before the
 * normal exit logic runs.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CalcularCustoPor;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoStatus;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CustoProdutoTransacao extends JanelaTransacao<CustoProdutoView> {
	
	public CustoProdutoTransacao(String idJanelaPai, String titulo, CustoOrigem custoOrigem, int idFilialWhereClause) {
		super(idJanelaPai, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new CustoProdutoView(custoOrigem, idFilialWhereClause));
		setRegraNegocio(CustoProdutoRN.getInstance());
		configurarBotaoGravar();
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		CustoProduto custoProduto = (CustoProduto) super.getObjeto();
		
		// Mode 0: the record always starts as SEM_PRECIFICACAO. Outside an enterprise license, its
		// branch is forced to the context's current branch.
		if (getModo() == 0) {
			custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
			if (!LicencaManager.getInstance().isEnterprise()) {
				custoProduto.setIdFilial(Contexto.getInstance().getFilial().getId());
			}
		} else if (getModo() == 1
				&& CustoProdutoStatus.PRECIFICADO.equals(custoProduto.getStatus())
				&& getFormPanel().getObjetoOriginal().getCusto().compareTo(custoProduto.getCusto()) != 0) {
			// In mode 1, only a PRECIFICADO record whose cost compares unequal to the original
			// object's cost is moved to this status. Other statuses, or an unchanged cost, are
			// left as they are.
			custoProduto.setStatus(CustoProdutoStatus.CUSTO_ALTERADO_APOS_PRECIFICACAO);
		}
		
		// The decimal count is taken from the product selected in the form, so getValor must
		// return a product here.
		custoProduto.setCasasDecimais(getFormPanel().getEditProduto().getValor().getCasasDecimaisPrecoCusto());

		return custoProduto;
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		
		// These defaults are applied after super.setIdBinding, so in mode 0 they replace whatever
		// binding left in the three combos: MANUAL origin and PERCENTUAL for both calculation
		// types.
		if(getModo() == 0) {
			getFormPanel().getComboOrigem().setValor(CustoOrigem.MANUAL);
			getFormPanel().getComboTipoCalculoIcmsFcp().setValor(CalcularCustoPor.PERCENTUAL);
			getFormPanel().getComboTipoCalculoPisCofins().setValor(CalcularCustoPor.PERCENTUAL);
		}
	}
	
	@Override
	protected void sairDepoisGravar() {
		// The parent is looked up by its id. Only a GestaoCustoPrecoJanela gets its table
		// refreshed, and super.sairDepoisGravar runs in every case.
		Janela janela = (Janela) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if(janela instanceof GestaoCustoPrecoJanela) {
			GestaoCustoPrecoJanela gestaoCustoPreco = (GestaoCustoPrecoJanela) janela;
			gestaoCustoPreco.getCustoProdutoWW().atualizaTabela();
		}
		
		super.sairDepoisGravar();
	}
	
	@Override
	protected void gravarObjeto(int modo, AbstractPojo registro, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (modo == 0) {
			// on insert, one record is saved for each selected branch
			for (Filial filial: getFormPanel().getComboFilialInclusao().getFiliais()) {
				((CustoProduto) registro).setIdFilial(filial.getId());
				// The same record object takes each branch id in turn just before its save, so
				// after the loop it holds the last branch's id. With no branch selected, nothing
				// is saved.
				super.gravarObjeto(modo, registro, sessao);
			}
		} else {
			super.gravarObjeto(modo, registro, sessao);
		}
	}

	private void configurarBotaoGravar() {
		getBtnGravar().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Focus moves to the save button as soon as the mouse enters it, before any click.
				// The superclass handler still runs.
				getBtnGravar().requestFocus();
				super.mouseEntered(e);
			}
		});
	}
}
