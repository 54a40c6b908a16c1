/*
 * Builds a report of the items from an imported fiscal XML, setting each item's XML data (code,
 * description, unit, quantity, tax) beside the registered product it was linked to or registered
 * as. getRelatorio sets the column widths and the simplesNacional flag, opens a UViewer, writes
 * the parameters and the header, then sorts each item into one of three row writers by its chosen
 * action, its status and the filter. The row writers share the tax and total-quantity helpers, and
 * every one must emit cells in the same order as the titles written by escreveColunas. The fields
 * are set at the start of getRelatorio and read by the helpers, so the helpers depend on that call
 * having run first.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.notafiscal.enuns.TipoFiltroProdutoXml;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderA;

public class ProdutosDaImportacaoXmlRelatorio extends AbstractRelatorio {
	
	/**
	 * Seção do relatório que mostra os dados preenchidos no XML como: código, descrição,
	 * unidade de medida e quantidade.
	 */
	private int[] colunasXML;

	/**
	 * Seção do relatório que mostra os dados que estão cadastrados, ou foram associados.
	 */
	private int[] colunasCadastro;
	
	/**
	 * Widths of every column in print order, XML section first and then the registered section, so
	 * cells must be written in that same order.
	 */
	private int[] colunas;

	/**
	 * Chosen once per report from the session's branch; it decides which tax-code column the
	 * header and every row show, so header and rows stay consistent.
	 */
	private boolean simplesNacional;
	
	/**
	 * Writes the report in one pass: layout, parameters, header, one row per qualifying item, then
	 * closes the viewer and returns its Remessa.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, TipoFiltroProdutoXml filtro,
			List<ItemImportadoXML> listaItens, String descricaoArquivoImportado, String nomeFilial, LocalDate data) throws UnicoMensagemUsuarioException {
		
		colunasXML = new int[] {};
		
		if(filtro.in(TipoFiltroProdutoXml.TODOS)) {
			colunasCadastro = new int[] {};
		} else {
			colunasCadastro = new int[] {};
		}
			
		// The first width of colunasCadastro follows directly after the last XML width, matching
		// the seven XML cells followed by the registered cells in each row.
		colunas = IntStream.concat(IntStream.of(colunasXML), IntStream.of(colunasCadastro)).toArray();
		
		// Must be set before escreveColunas and the row writers run, since they all branch on it.
		simplesNacional = sessao.getFilial().isSimplesNacional();
		
		// The viewer is opened before anything is written, and parameters come before the header
		// so they appear above the column titles.
		UViewer relatorio = new UViewer(saida, filtro.getTituloRelatorio(), colunas);
		relatorio.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		relatorio.inicioRelatorio();

		escreveParametros(relatorio, descricaoArquivoImportado, nomeFilial, data);

		relatorio.saltaLinha();

		escreveColunas(relatorio, filtro);
		
		// Rows follow the order of listaItens; an item with no product detail, or whose action
		// does not match the filter, produces no row.
		for (ItemImportadoXML item : listaItens) {
			//Busca o detalhe de produto do item.
			DetalheImportacaoXML detalhe = (DetalheImportacaoXML) item.getListaDetalhes()
					.stream()
					.filter(d -> d instanceof DetalheImportacaoXMLProduto)
					.findFirst()
					.orElse(null);
			// Only the first product detail of an item is used, even if the list holds more than
			// one.
			if(detalhe != null) {
				//Produto associado.
				if(detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ASSOCIAR) && filtro.in(TipoFiltroProdutoXml.ASSOCIADOS, TipoFiltroProdutoXml.TODOS)) {
					if(detalhe.getStatus().equals(StatusDetalheItemImportacaoXML.OK)) {
						//Associado a outro item da própria importação.
						if(detalhe.getIdAssociado() == null) {
							// A null id means the link points at another item of the same import,
							// so the product shown is the one that other item is registering; if
							// that item has no product detail, no row is written.
							DetalheImportacaoXML detalheProduto = (DetalheImportacaoXML) detalhe.getItemAssociado().getListaDetalhes()
									.stream()
									.filter(d -> d instanceof DetalheImportacaoXMLProduto)
									.findFirst()
									.orElse(null);
		
							if(detalheProduto != null) {
								escreveProdutoCadastrado(relatorio, detalheProduto, item, filtro);
							}
						}
						//Associado a um produto já existente.
						else {
							// The id points at a product already stored, which
							// escreveProdutoAssociado loads.
							escreveProdutoAssociado(relatorio, detalhe, item, filtro);
						}
					}
					//Ocorreu erro na associação.
					else {
						// A failed link still gets a row, with the XML data filled in and the
						// registered section left blank.
						escreveProduto(relatorio, detalhe, item, filtro);
					}
				}
				else if((detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR) || detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) && filtro.in(TipoFiltroProdutoXml.CADASTRADOS, TipoFiltroProdutoXml.TODOS)) {
					// Both plain registration and registration with a grid show the new product in
					// the same layout.
					escreveProdutoCadastrado(relatorio, detalhe, item, filtro);
				}
				//Sem ação
				else if(detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.SEM_ACAO) && (filtro.in(TipoFiltroProdutoXml.SEM_ACAO) || filtro.in(TipoFiltroProdutoXml.TODOS))) {
					// Items left without action are listed with a blank registered section.
					escreveProduto(relatorio, detalhe, item, filtro);
				} 
			}
		}

		// Must be called after the last row so the Remessa returned below is complete.
		relatorio.fimRelatorio();

		return relatorio.getRemessa();
	}

	private void escreveParametros(UViewer viewer, String descricaoArquivoImportado, String nomeFilial, LocalDate data) {
		viewer.escreveParametro(XorStringDecoderA.decode(""), descricaoArquivoImportado);
		viewer.escreveParametro(XorStringDecoderA.decode(""), nomeFilial);
		viewer.escreveParametro(XorStringDecoderA.decode(""), Util.formataDataHora(data, ""));
	}
	
	/**
	 * Writes a two-cell band over the two sections, then the column titles; the number and order
	 * of titles here fix the cell order every row writer must follow.
	 */
	private void escreveColunas(UViewer relatorio, TipoFiltroProdutoXml filtro) {
		// Each band cell spans the summed widths of one section, so the band's edges line up with
		// the column boundary between the XML and registered data.
		relatorio.inicioNivel(new int[] {IntStream.of(colunasXML).sum(), IntStream.of(colunasCadastro).sum()});
		
		relatorio.setGrauCinza(0.8f);
		relatorio.escreveColunaCentro(XorStringDecoderA.decode(""));
		relatorio.setGrauCinza(0.9f);
		if(filtro.equals(TipoFiltroProdutoXml.ASSOCIADOS)) {
			relatorio.escreveColunaCentro(XorStringDecoderA.decode(""));
		} else if(filtro.equals(TipoFiltroProdutoXml.CADASTRADOS)) {
			relatorio.escreveColunaCentro(XorStringDecoderA.decode(""));
		} else {
			relatorio.escreveColunaCentro(XorStringDecoderA.decode(""));
		}
		relatorio.setGrauCinza(1.0f);
		
		relatorio.fimNivel();
		
		// The XML section has seven titles, matching the four XML cells plus the three from
		// escreveTributacaoXML.
		relatorio.inicioTitulo();
		//XML
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), true);
		if(simplesNacional) {
			relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);			
		} else {
			relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		}
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), true);
		
		//Cadastrados
		relatorio.setGrauCinza(0.9f);
		// The registered section has eight titles, matching code, EAN, name, the two cells of
		// escreveQuantidadeTotal and the three tax cells.
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTituloSemFundo("", false);
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), true);
		if(simplesNacional) {
			relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);			
		} else {
			relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);
		}
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), true);
		relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), true);
		// The action column only exists when the filter shows every action, and each row writer
		// adds its cell under the same condition.
		if(filtro.equals(TipoFiltroProdutoXml.TODOS)) {
			relatorio.escreveTituloSemFundo(XorStringDecoderA.decode(""), false);
		}
		relatorio.setGrauCinza(1.0f);
		
		relatorio.fimTitulo();
	}
	
	/**
	 * The cast relies on callers passing only details already filtered as
	 * DetalheImportacaoXMLProduto; when the link points at another item, the detail is that
	 * item's, so the action column shows its action.
	 */
	private void escreveProdutoCadastrado(UViewer relatorio, DetalheImportacaoXML detalhe, ItemImportadoXML item, TipoFiltroProdutoXml filtro) {
		Produto produto = ((DetalheImportacaoXMLProduto)detalhe).getProdutoNovo();
		
		relatorio.inicioLinha();
		//XML
		relatorio.escreveColuna(item.getCodigoProduto());
		relatorio.escreveColuna(item.getDescricaoProduto());
		relatorio.escreveColuna(item.getUnidadeMedidaProduto());
		relatorio.escreveColuna(item.getQuantidadeProduto());
		escreveTributacaoXML(relatorio, item);
		//Cadastro
		relatorio.escreveColuna(produto.getCodigo());
		relatorio.escreveColuna(produto.getEan());
		relatorio.escreveColuna(produto.getNome());
		escreveQuantidadeTotal(relatorio, item);
		escreveTributacaoCadastroAssociado(relatorio, produto);
		if(filtro.equals(TipoFiltroProdutoXml.TODOS)) {
			// Items without action show a fixed text instead of the action's own description.
			relatorio.escreveColuna(detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.SEM_ACAO) ? XorStringDecoderA.decode("") : detalhe.getAcaoEscolhida().getDescricao());
		}
		
		relatorio.fimLinha();
	}
	
	/**
	 * Used when the link points at an existing product, fetched by id on every call, so a report
	 * with many such items does one lookup per row.
	 */
	private void escreveProdutoAssociado(UViewer relatorio, DetalheImportacaoXML detalhe, ItemImportadoXML item, TipoFiltroProdutoXml filtro) {
		Produto produto = ProdutoRN.getInstance().buscarPorId(detalhe.getIdAssociado());
		
		relatorio.inicioLinha();
		//XML
		relatorio.escreveColuna(item.getCodigoProduto());
		relatorio.escreveColuna(item.getDescricaoProduto());
		relatorio.escreveColuna(item.getUnidadeMedidaProduto());
		relatorio.escreveColuna(item.getQuantidadeProduto());
		escreveTributacaoXML(relatorio, item);
		//Cadastro
		relatorio.escreveColuna(produto.getCodigo());
		relatorio.escreveColuna(produto.getEan());
		relatorio.escreveColuna(produto.getNome());
		escreveQuantidadeTotal(relatorio, item);
		escreveTributacaoCadastroAssociado(relatorio, produto);
		if(filtro.equals(TipoFiltroProdutoXml.TODOS)) {
			relatorio.escreveColuna(detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.SEM_ACAO) ? XorStringDecoderA.decode("") : detalhe.getAcaoEscolhida().getDescricao());
		}
		
		relatorio.fimLinha();
	}
	
	/**
	 * Used for failed links and items without action, where no product exists to show.
	 */
	private void escreveProduto(UViewer relatorio, DetalheImportacaoXML detalhe, ItemImportadoXML item, TipoFiltroProdutoXml filtro) {		
		relatorio.inicioLinha();
		//XML
		relatorio.escreveColuna(item.getCodigoProduto());
		relatorio.escreveColuna(item.getDescricaoProduto());
		relatorio.escreveColuna(item.getUnidadeMedidaProduto());
		relatorio.escreveColuna(item.getQuantidadeProduto());
		escreveTributacaoXML(relatorio, item);
		//Cadastro
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		relatorio.escreveColuna("");
		if(filtro.equals(TipoFiltroProdutoXml.TODOS)) {
			relatorio.escreveColuna(detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.SEM_ACAO) ? XorStringDecoderA.decode("") : detalhe.getAcaoEscolhida().getDescricao());
		}
		
		relatorio.fimLinha();
	}
	
	/**
	 * Writes two cells, the chosen unit and the converted quantity, or two blanks; either way the
	 * row keeps the same cell count.
	 */
	private void escreveQuantidadeTotal(UViewer relatorio, ItemImportadoXML item) {
		Optional<DetalheImportacaoXML> detalhe = item.getListaDetalhes().stream().filter(d -> d instanceof DetalheImportacaoXMLEanEmbalagem).findFirst();
		BigDecimal quantidadeTotal = null;
		// Only the first EAN/packaging detail counts, and a pending one is treated like a missing
		// one.
		if(detalhe.isPresent() && !detalhe.get().getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) {
			DetalheImportacaoXMLEanEmbalagem detalheEan = (DetalheImportacaoXMLEanEmbalagem)detalhe.get();
			// Quantity times conversion factor, rounded to the chosen unit's decimal places with
			// banker's rounding: 3 × 12 at 0 places gives 36, 2.5 × 1 gives 2 and 3.5 × 1 gives 4.
			quantidadeTotal = detalheEan.getQuantidade().multiply(detalheEan.getFatorConversao()).setScale(detalheEan.getUnidadeMedidaEscolhida().getCasasdecimais(), RoundingMode.HALF_EVEN);
	
			relatorio.escreveColuna(detalheEan.getUnidadeMedidaEscolhida().getCodigo());
			relatorio.escreveColuna(quantidadeTotal);
		} else {
			relatorio.escreveColuna("");
			relatorio.escreveColuna("");
		}
	}

	/**
	 * Always writes three cells: the tax code, or blank when it is null, then the two rates.
	 */
	private void escreveTributacaoCadastroAssociado(UViewer relatorio, Produto produto) {
		if(simplesNacional) {
			relatorio.escreveColuna(produto.getTributacaoSN() != null ? produto.getTributacaoSN().getId() : "");
		} else {
			relatorio.escreveColuna(produto.getTributacaoEspecialNfceSat() != null ? produto.getTributacaoEspecialNfceSat().getId() : "");
		}
		relatorio.escreveColuna(produto.getAliquotaIcmsInterna(), 2);
		relatorio.escreveColuna(produto.getAliquotaReducaoIcmsNfceSat(), 2);
	}
	
	/**
	 * Mirrors escreveTributacaoCadastroAssociado for the XML side, picking the Simples Nacional
	 * situation when the branch uses it, so both sections show comparable codes.
	 */
	private void escreveTributacaoXML(UViewer relatorio, ItemImportadoXML item) {
		if(simplesNacional) {
			relatorio.escreveColuna(item.getSituacaoTributariaSN() != null ? item.getSituacaoTributariaSN().getId() : "");
		} else {
			relatorio.escreveColuna(item.getSituacaoTributaria() != null ? item.getSituacaoTributaria().getId() : "");
		}
		relatorio.escreveColuna(item.getAliquotaICMS(), 2);
		relatorio.escreveColuna(item.getAliquotaReducaoICMS(), 2);
	}
}
