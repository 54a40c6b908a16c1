package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaGrupoProduto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaProdutoParaAssociar;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaUnidadeMedidaParaAssociar;
import br.telnerio.desktop.modulo.produto.ww.UnidadeMedidaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class ImportarXmlNfeFichaTecnica {

	private Entidade fornecedorNovo = null;
	private Entidade fornecedorSelecionado = null;
	private List<Produto> produtosNovos = new ArrayList<Produto>();
	private List<Unidademedida> unidadesMedidasNovas = new ArrayList<Unidademedida>();
	private Map<Long, String> produtoAssociados = new HashMap<Long, String>();

	/**
	 * Cria ficha tecnica de produção de um produto a partir de um XML de NFE
	 * lançada como entrada.
	 * 
	 * @return Produto / null
	 */
	public Produto importarXml(InputStream buf) throws UnicoMensagemUsuarioException {

		String xml = Util.inputStreamToString(buf);
		NfeDistribuicao nf = (NfeDistribuicao) XStreamUtil.toObject(xml,
				new Class[] { NfeDistribuicao.class });

		// fornecedor da nfe
		fornecedorSelecionado = buscaFornecedorXml(nf.getNfeXML().getInformacao().getEmitente());

		if (fornecedorSelecionado == null) {
			return null;
		}

		boolean usarGrupoEmTodosProdutos = false;
		Long idGrupoProduto = 0L;

		String mensagem;
		Map<DetalheNFE, Produto> produtos = new HashMap<DetalheNFE, Produto>();
		int resposta;

		// Detalhes sobre os produtos que fazem parte da nota
		for (DetalheNFE item : nf.getNfeXML().getInformacao().getItens()) {

			ProdutoNFE prod = item.getProduto();
			// valida se o produto já está cadastrado no sistema através do cod
			// barras e código interno
			Produto p = ProdutoRN.getInstance().buscaProdutoXml(
					Contexto.getInstance().getFilial(),
					Util.apenasNumeros(prod.getEan()), prod.getCodigo(),
					fornecedorSelecionado.getId());

			if (p == null) {
				mensagem = prod.getDescricao();
				resposta = MensagemSistema
						.showMensagemEscolha(
								XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("") + mensagem + XorStringDecoderA.decode(""),
								new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
										XorStringDecoderA.decode("") });

				if (resposta == 0) { // quer cadastrar

					// grupo de produtos
					if (!usarGrupoEmTodosProdutos) {
						JanelaEscolhaGrupoProduto janela = new JanelaEscolhaGrupoProduto(mensagem);
						janela.setVisible(true);
						if (!janela.isOk()) {
							return null;
						}

						idGrupoProduto = janela.getIdGrupoProduto();
						usarGrupoEmTodosProdutos = janela.isUsarGrupoEmTodosProdutos();
					}

					// pega a unidade medida. se retornar nulo, pode ser que o usuário não associou com nenhuma.
					// Se aind assim retornar nulo, é pq não quer mesmo associar a uma unidade de medida.
					Unidademedida um = buscaUnidadeMedida(prod.getUnidadeMedida(), mensagem);

					if (um == null) {
						return null;
					}

					String codigoBarras = "";
					// Verificar o ean tributado
					if (!prod.getEan().equals(prod.getEanTrib())) {
						// se o codigo de barras for diferente do codigo
						// tributado, atribuir o tributado ao campo codbarras do
						// produto
						codigoBarras = prod.getEanTrib();
					}

					Produto prodnovo = ProdutoRN.getInstance()
							.produtoNMLNFE2Produto(
									Contexto.getInstance().getSessao(),
									fornecedorSelecionado.getId(),
									idGrupoProduto,
									item,
									um,
									prod.getPreco(),
									false, null, null, null, null, null,
									null, null, null, null, null, false, null,
									prod.getCest(),
									prod.getEscalaRelevante(),
									prod.getCnpjFabricante(),
									prod.getCodigoBeneficio(),
									codigoBarras,
									false,
									Integer.valueOf(0),
									null, null, null, null, null, null, null,
									false);

					// grava uma lista de produtos novos criados a partir da
					// tabela NFe
					produtosNovos.add(prodnovo);

					produtos.put(item, prodnovo);
				} else if (resposta == 1) { // quer associar
					Long idProdutoAssociado = associaProduto(mensagem, prod.getCodigo());
					produtos.put(item, ProdutoRN.getInstance().buscarPorId(idProdutoAssociado));
				} else {
					return null;
				}
			} else {
				produtos.put(item, p);
			}
		}
		return getFichaTecnicaXml(idGrupoProduto, usarGrupoEmTodosProdutos,
				produtos, nf.getNfeXML().getInformacao().getIdentificacaoNFE().getNumero());
	}

	/**
	 * Cria um insumo à partir de um XML de NFE lançada como entrada.
	 */
	public Produto getFichaTecnicaXml(Long idGrupoProduto,
			boolean usarGrupoEmTodosProdutos,
			Map<DetalheNFE, Produto> produtosPorDetalhe, String numeroNota)
			throws UnicoMensagemUsuarioException {

		// gerar uma descricao padronizada para o produto
		String mensagem = XorStringDecoderA.decode("") + numeroNota;

		// agrupar em um grupo comum
		// se não tem o grupo e não marcou para usar em grupo todos os produtos
		if (Util.longNullOuZero(idGrupoProduto) || !usarGrupoEmTodosProdutos) {

			JanelaEscolhaGrupoProduto janela = new JanelaEscolhaGrupoProduto(mensagem);
			janela.setVisible(true);
			if (!janela.isOk()) {
				return null;
			}

			idGrupoProduto = janela.getIdGrupoProduto();
		}

		Produto prodnovo = gravarEGerarFichaTecnica(
				idGrupoProduto, produtosPorDetalhe, mensagem);

		return prodnovo;
	}

	private Produto gravarEGerarFichaTecnica(Long idGrupoProduto,
			Map<DetalheNFE, Produto> produtosPorDetalhe, String mensagem)
			throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();
		if (fornecedorNovo != null) {
			EntidadeRN.getInstance().incluir(fornecedorNovo, Contexto.getInstance().getSessao());
		}

		for (Produto produtoNovo : produtosNovos) {
			produtoNovo.setCodigo(ProdutoRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao()));
			ProdutoRN.getInstance().incluir(produtoNovo,
					Contexto.getInstance().getSessao());
		}

		for (Unidademedida unidades : unidadesMedidasNovas) {
			UnidademedidaRN.getInstance().incluir(unidades, Contexto.getInstance().getSessao());
		}

		List itens = FichaTecnicaProdutoRN.getInstance()
				.buscaListaItensXml(produtosPorDetalhe);

		Produto insumo = FichaTecnicaProdutoRN.getInstance().gravaFichaXml(
				Contexto.getInstance().getSessao(), itens, idGrupoProduto,
				mensagem);

		ConnectionSql.commit();

		return insumo;
	}

	private Entidade buscaFornecedorXml(EmitenteNFE emitenteNFE) throws UnicoMensagemUsuarioException {

		Entidade fornec = EntidadeRN.getInstance().buscarPorCpfCnpj(
				emitenteNFE.getCnpj());
		int resposta;
		if (fornec == null) {
			// pergunta se quer cadastrar o fornecedor desta nota
			resposta = MensagemSistema
					.showMensagemPerguntaYESNO(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")
									+ emitenteNFE.getRazaoSocial()
									+ XorStringDecoderA.decode(""));
			if (resposta != 1) {
				fornec = EntidadeRN.getInstance().emitenteNFE2Entidade(
						Contexto.getInstance().getSessao(), emitenteNFE, 1, 0);
				fornecedorNovo = fornec;
			} else {
				return null;
			}
		}
		return fornec;
	}

	private Unidademedida buscaUnidadeMedida(String cod, String nomeProduto)
			throws UnicoMensagemUsuarioException {

		Unidademedida u = UnidademedidaRN.getInstance().buscarPorCodigo(cod);
		int resposta;
		if (u == null) {
			resposta = MensagemSistema
					.showMensagemEscolha(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")
									+ cod + XorStringDecoderA.decode(""),
							new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
									XorStringDecoderA.decode("") });
			if (resposta == 0) { // quer cadastrar a unidade
				// efetua o cadastro da unidade
				u = cadastraUnidadeMedida(cod);
				unidadesMedidasNovas.add(u);
			} else if (resposta == 1) { // quer associar a unidade de medida...
										// vai abrir a janela de escolher, já
										// filtrando a pesquisa
				JanelaEscolhaUnidadeMedidaParaAssociar janela = new JanelaEscolhaUnidadeMedidaParaAssociar(
						nomeProduto, null);
				janela.setVisible(true);
				if (janela.isOk()) {
					u = UnidademedidaRN.getInstance().buscarPorId(
							janela.getIdUnidadeMedida());
				}
			}
		}
		return u;
	}

	/**
	 * Cadastrar uma unidadede de medida
	 *
	 * @return Unidademedida unidade de medida cadastrada
	 */
	private Unidademedida cadastraUnidadeMedida(String cod)
			throws UnicoMensagemUsuarioException {

		Coluna coluna = DicionarioDados.getInstance().getColuna(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

		// Se o tamanho do código que o xml enviou for maior do que o tamanho
		// suportado pelo banco, enxugar o máximo possível
		if (coluna != null) {

			int tamanhoMaximo = coluna.getTamanho();

			if (cod.length() > tamanhoMaximo) {

				cod = cod.substring(0, tamanhoMaximo);
				// procura a unidade medida com o nome enxugado
				Unidademedida umEnxuto = UnidademedidaRN.getInstance()
						.buscarPorCodigo(cod);

				if (umEnxuto != null) {
					return umEnxuto;
				}
			}
		}

		final JDialog dialog = new JDialog((Frame) null,
				XorStringDecoderA.decode(""), true);
		dialog.setBounds(0, 0, 470, 400);
		dialog.setLocationRelativeTo(null);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setIconImage(AbstractTema.getInstance().getIcone().getImage());

		UnidadeMedidaTransacao transacao = new UnidadeMedidaTransacao(null,
				XorStringDecoderA.decode("")) {
			@Override
			protected void sairDepoisGravar() {
				dialog.dispose();
			}
		};
		// desabilitar o campo de código para não permitir fazer alteração
		transacao.getFormPanel().getTxtCodigo().setValor(cod);
		transacao.getFormPanel().getTxtCodigo().setEnabled(false);
		transacao.getFormPanel().getTxtCasasDecimais().setValor(4);
		transacao.getBtnFechar().setVisible(false);
		transacao.getBtnImprimir().setVisible(false);

		JPanel textoPanel = new JPanel(new BorderLayout());
		textoPanel.add(new JLabel(""),
				XorStringDecoderA.decode(""));
		textoPanel.add(
				new JLabel(
						XorStringDecoderA.decode("")
								+ cod + XorStringDecoderA.decode("")),
				XorStringDecoderA.decode(""));
		textoPanel.add(
				new JLabel(
						XorStringDecoderA.decode("")),
				XorStringDecoderA.decode(""));

		final JPanel getMainPanel = new JPanel(new BorderLayout(10, 10));
		getMainPanel.add(textoPanel, XorStringDecoderA.decode(""));
		getMainPanel.add(transacao, XorStringDecoderA.decode(""));

		dialog.getContentPane().add(getMainPanel);
		UtilDesktop.setFocoNoComponente(transacao.getFormPanel().getTxtNome());
		dialog.setVisible(true);
		return transacao.getFormPanel().getObjeto();
	}

	/**
	 * Abre a janela para associar o item da nota a um produto existente.
	 *
	 * @return id do produto escolhido ou null
	 */
	private Long associaProduto(String descricao, String codigo) throws UnicoMensagemUsuarioException {
		Long idProduto = null;
		JanelaEscolhaProdutoParaAssociar janela = new JanelaEscolhaProdutoParaAssociar(descricao, TipoRegistroProduto.PRODUTO, null);
		janela.setVisible(true);

		if (janela.isOk()) {
			idProduto = janela.getEditProduto().getValor().getId();
			if (idProduto != null) {
				produtoAssociados.put(idProduto, codigo);
			}
		}

		return idProduto;
	}
}
