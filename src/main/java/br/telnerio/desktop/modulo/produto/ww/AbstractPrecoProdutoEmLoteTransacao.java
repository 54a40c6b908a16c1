/*
 * Base window for saving a batch of product prices from the rows of the view's table. Before
 * saving, verificaGravar validates the form and opens a scheduling dialog. The status, date and
 * family-replication choices from that dialog are stored in fields, which grava then passes to
 * PrecoProdutoRN.gravarEmLote inside a transaction that grava opens and commits itself. After the
 * save, depoisGravar lists the codes returned by KitRN for the saved products, and
 * sairDepoisGravar refreshes the parent management window's tables when one was given.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoPrecificacao;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public abstract class AbstractPrecoProdutoEmLoteTransacao extends JanelaTransacao<AbstractPrecoProdutoEmLoteView> {

	/**
	 * May be null; sairDepoisGravar then skips the table refresh.
	 */
	private final GestaoCustoPrecoJanela gestaoCustoPrecoJanela;
	private final OrigemPrecificacao origemPrecificacao;
	/**
	 * statusPreco, dataProgramacao and replicacaoFamilia are set only by verificaGravar and read
	 * by grava, so they hold the last confirmed dialog choices.
	 */
	private StatusLiberacaoPreco statusPreco;
	private LocalDate dataProgramacao;
	private UnicoButton botaoPrecificarComando;
	private ReplicacaoFamilia replicacaoFamilia;



	public AbstractPrecoProdutoEmLoteTransacao(OrigemPrecificacao origem, final String subTitulo, final String gravarMensagem, GestaoCustoPrecoJanela gestaoCustoPreco) {
		super(subTitulo, gravarMensagem);
		this.gestaoCustoPrecoJanela = gestaoCustoPreco;
		this.origemPrecificacao = origem;
		
		// grava starts and commits its own transaction with ConnectionSql.
		setUsarTransacaoAoGravar(false);
		
		// The F7 pricing button is added only when the origin is not REAJUSTE, the current branch
		// does not use per-branch prices, and the licence has the Plus module; otherwise the
		// button is built only if getBotaoPrecificarComando is called later.
		if(!OrigemPrecificacao.REAJUSTE.equals(origem) && !isPrecoPorFilial()) {
			if(LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
				addButtonAcao(getBotaoPrecificarComando(), 0);
				// The field can be used directly because the getter call above has just created
				// it.
				configuraTeclaAtalho(KeyEvent.VK_F7, this.botaoPrecificarComando.getActionPerformed());
			}
		}
	}

	/**
	 * Only two titles exist, one for REAJUSTE and one for every other origin, including null.
	 */
	protected static String getTitulo(OrigemPrecificacao origem) {
		if(OrigemPrecificacao.REAJUSTE.equals(origem)) {
			return StringDecoder.decode("");
		} else {
			return StringDecoder.decode("");
		}
	}

	@Override
	public void setFormPanel(AbstractPrecoProdutoEmLoteView formPanel) {
		super.setFormPanel(formPanel);
		// With per-branch prices and exactly one pricing group, that group is preselected; with
		// zero or several groups the combo is left alone.
		if(isPrecoPorFilial()) {
			final List<GrupoPrecificacao> listaGrupoPrecificacao = GrupoPrecificacaoRN.getInstance().buscarLista();
			if (listaGrupoPrecificacao.size() == 1) {
				getFormPanel().getComboGrupoPrecificacao().setValor(listaGrupoPrecificacao.get(0).getId());
			}
		}
	}

	private boolean isPrecoPorFilial() {
		return PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial());
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// A validation failure throws here, before the dialog opens.
		validaForm();
   
		final JanelaProgramacaoPrecoGestao programacaoPrecoJanela = new JanelaProgramacaoPrecoGestao();
		programacaoPrecoJanela.setVisible(true);
		 
		// If the dialog is not confirmed, nothing is saved and the three fields keep their earlier
		// values.
		if (programacaoPrecoJanela.isOk()) {
			statusPreco = (StatusLiberacaoPreco) programacaoPrecoJanela.getComboStatusLiberacaoPreco().getValor();
			dataProgramacao = programacaoPrecoJanela.getEditDataProgramacao().getLocalDate();
			replicacaoFamilia = (ReplicacaoFamilia) programacaoPrecoJanela.getComboReplicacaoFamilia().getValor();
			
			// The base flow runs only after the fields are filled, because grava reads them.
			super.verificaGravar();
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();
		AbstractPrecoProdutoEmLoteView view = getFormPanel();
		
		// Every row of the table's data source is sent with the selected pricing group id and the
		// dialog's status, date and replication.
		PrecoProdutoRN.getInstance().gravarEmLote(Contexto.getInstance().getSessao(), origemPrecificacao, view.getTable().getFonteDados(), view.getComboGrupoPrecificacao().getValorLong(), statusPreco, dataProgramacao, replicacaoFamilia );
		ConnectionSql.commit();
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
	
		// Collects the product id of each saved row and asks KitRN for the matching parent kit
		// codes.
		List<String> listaCodigosProdutoKits = KitRN.getInstance().buscarCodigoProdutoKitPai(getFormPanel().getTable().getFonteDados().stream().map(PrecoProduto::getIdProduto).collect(Collectors.toList()));
		
		// A null or empty result shows no window.
		if(!Util.listNullOrEmpty(listaCodigosProdutoKits)) {
			JanelaMostrarKitsParaPrecificar janelaMostrarKits = new JanelaMostrarKitsParaPrecificar(true);
			// The codes are shown one per line.
			janelaMostrarKits.getTxtTexto().setValor(listaCodigosProdutoKits.stream().collect(Collectors.joining(Util.newLine())));
			janelaMostrarKits.setVisible(true);
		}
	}

	@Override
	protected void sairDepoisGravar() {
		if (gestaoCustoPrecoJanela != null) {
			gestaoCustoPrecoJanela.getPrecoProdutoWW().atualizaTabela();
			gestaoCustoPrecoJanela.getCustoProdutoWW().atualizaTabela();
		}
		super.sairDepoisGravar();
	}

	/**
	 * Public entry to the same form validation that verificaGravar runs first.
	 */
	public void validarGeracaoPreco() throws UnicoMensagemUsuarioException {
		validaForm();
	}
	
	public  UnicoButton getBotaoPrecificarComando() {
		// Created lazily, so the constructor and any later callers share one instance.
		if(this.botaoPrecificarComando == null) {
			this.botaoPrecificarComando = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			this.botaoPrecificarComando.setNomeAcao(StringDecoder.decode(""));
			this.botaoPrecificarComando.addActionListener(evento -> {
				this.botaoPrecificarComando.requestFocus();
				final JanelaComandosGestaoPreco janelaComandos = new JanelaComandosGestaoPreco();
				janelaComandos.setVisible(true);
				// When confirmed, prices are rebuilt from the form's cost ids and the chosen
				// commands; a user error is passed to the shared handler instead of escaping the
				// listener.
				if(janelaComandos.isOk()) {
					try {
						getFormPanel().buscarPrecoSemPrecoPorFilial(getFormPanel().getIdsCustos(), janelaComandos.getComandos());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoPrecificarComando;
	}
}
