/*
 * Loads the ids of stock movements that pass fixed filters for a list of product ids and reads
 * them in the query's sort order. Consecutive rows with the same key (idLote, idUsuario,
 * tipoMovimento, idProduto, idFilial, idLocal) are collected into one block. Each block is loaded
 * as full MovimentoEstoque objects and passed to processaBloco. processaBloco sets entry and exit
 * quantities from each movement's source document, chosen by document type, and saves each
 * movement through MovimentoEstoqueRN. Grouping matters because the inversion flag in
 * processaBloco lasts only within one block.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Patch que recalcula as quantidades de entrada e saida de movimentos de estoque
 * a partir do documento de origem de cada movimento, processando-os em blocos.
 */
public class CorrigirMovimentosEstoqueZerados extends AbstractPatch
{
	/**
	 * Shared instance, created on the first call to getInstance and returned on every later call.
	 */
	private static CorrigirMovimentosEstoqueZerados instance;

	public static CorrigirMovimentosEstoqueZerados getInstance()
	{
		if (instance == null)
			instance = new CorrigirMovimentosEstoqueZerados();

		return instance;
	}

	/**
	 * Rows are not processed as they arrive. A block is flushed only when the key changes, and the
	 * final block is flushed after the loop.
	 */
	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		//Carrega a lista com os ids dos produtos para executar o patch; sem lista, usa todos os produtos
		List<Long> idsProdutos = Util.carregaListaIdProdutosParaPatch();
		// A null or empty list falls back to getIdsProdutos(0L). The CONTIDO_EM condition then
		// receives whichever list is used, converted to a Long array.
		if (Util.listNullOrEmpty(idsProdutos))
		{
			idsProdutos = ProdutoRN.getInstance().getIdsProdutos(0L);
		}
		
		//Busca os movimentos a corrigir
		USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")));
		
		//---- Condições
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		
		//=== Filtra somente para movimentos com os ids do parametro
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[idsProdutos.size()])));
		
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		
		//--- Ordens
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		
		Sql sql = new SqlPaginado(select, 30000);
		sql.executaQuery();
		
		// Ids of the block being collected. The list is cleared after each flush, so every id
		// belongs to exactly one block.
		List<Long> idsMovimentosAProcessar = new ArrayList<Long>();
		String chaveAtual;
		String ultimaChave = null;
		while(sql.next())
		{
			Long idMovimento = sql.getLong("");
			
			//Indices para agrupar os registros, quando mudar de chave pode dar inicio ao processamento
			Long idProduto = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
			Long idFilial = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
			Long idLocal = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
			Long idLote = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
			Long idUsuario = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
			int tipoMovimento = sql.getInt(XorStringDecoderA.decryptWithFixedKey(""));
					
			// The key is compared case-insensitively below. Example: rows 1 and 2 with key K1,
			// rows 3 and 4 with K2, and row 5 with K1 give blocks [1,2], [3,4] and [5].
			chaveAtual = idLote + XorStringDecoderA.decryptWithFixedKey("") + idUsuario + XorStringDecoderA.decryptWithFixedKey("") + tipoMovimento
					+ XorStringDecoderA.decryptWithFixedKey("") + idProduto + XorStringDecoderA.decryptWithFixedKey("") + idFilial
					+ XorStringDecoderA.decryptWithFixedKey("") + idLocal;
			// ultimaChave is null on the first row, so nothing is flushed then. The row that
			// changes the key is added after the flush, so it opens the new block.
			if(ultimaChave != null && ! (ultimaChave.equalsIgnoreCase(chaveAtual) ) )
			{
				//Se a chave atual for diferente da ultima entao vai processar os movimentos
				processaBloco(MovimentoEstoqueRN.getInstance().buscaListaPorIds(idsMovimentosAProcessar), sessao);
				idsMovimentosAProcessar.clear();
			}
			ultimaChave = chaveAtual;
			idsMovimentosAProcessar.add(idMovimento);
		}
		// The query is closed before the last block is flushed. If no rows matched, that final
		// call receives an empty id list.
		sql.close();
		
		//Processa o ultimo bloco
		processaBloco(MovimentoEstoqueRN.getInstance().buscaListaPorIds(idsMovimentosAProcessar), sessao);
	}

	/**
	 * Each movement is modified in place and then saved. The flag and the counter are local, so
	 * every block starts with no inversion.
	 */
	private void processaBloco(List<MovimentoEstoque> movimentos, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// Once set by an adjustment that equals the whole balance, this makes every later
		// adjustment of the same block that is neither ENTRADA nor SAIDA write exit instead of
		// entry.
		boolean alterouTpoMovimento = false;
		int limiteVerificacao = 0;
		Iterator<MovimentoEstoque> it = movimentos.iterator();
		while (it.hasNext())
		{
			MovimentoEstoque mov = it.next();
			
			// Types other than 1, 2, 3, 13, 15 and 16 go to default, where only values above 50
			// are handled.
			switch (mov.getTipoDocumento())
			{
			//--- tipo de documento 1 - Item
				case 1:
					Item item = ItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
					if (item != null)
					{
						// An Item source is always treated as an exit: entry is zeroed and exit
						// takes the item quantity.
						mov.setQuantidadeEntrada(BigDecimal.ZERO);
						mov.setQuantidadeSaida(item.getQuantidade());
					}
					break;
				//--- tipo de documento 2 - NotaFiscal
				case 2:
					NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(mov.getIdOriginal());
					if(nota != null)
					{
						NotaFiscalItem notaItem = NotaFiscalItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
						if(notaItem != null)
						{
							// The direction comes from the note: an entry note fills only entry,
							// any other note fills only exit, and the opposite side is zeroed.
							mov.setQuantidadeEntrada(nota.isNotaEntrada() ? notaItem.getQuantidade() : BigDecimal.ZERO);
							mov.setQuantidadeSaida(nota.isNotaEntrada() ? BigDecimal.ZERO : notaItem.getQuantidade());
						}
					}
					break;
				//--- tipo de documento 3 - Devolucao
				case 3:
					DevolucaoItem devolItem = DevolucaoItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
					if (devolItem != null)
					{
						mov.setQuantidadeEntrada(devolItem.getQuantidade());
						mov.setQuantidadeSaida(BigDecimal.ZERO);
					}
					break;
				//--- tipos de documento 15 e 13 - entrada pelo registro de producao
				case 15:
				case 13:
					// Only entry is set here; exit keeps whatever value was loaded.
					RegistroProducaoItem regAuxProdItem = RegistroProducaoItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
					if (regAuxProdItem != null)
					{
						mov.setQuantidadeEntrada(regAuxProdItem.getQuantidade());
					}
					break;
					
				//--- tipo de documento 16 - saida pela ficha tecnica do registro de producao
				case 16:
					RegistroProducaoItem regProdItem = RegistroProducaoItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
					if(regProdItem!= null)
					{
						// The ficha is looked up with the session's branch, not the movement's
						// idFilial.
						FichaTecnicaProduto ficha = FichaTecnicaProdutoRN.getInstance().buscaFichaProdutoPai(regProdItem.getIdProduto(), mov.getIdProduto(), sessao.getIdFilial());
						if(ficha != null)
						{
							// Exit is the produced quantity times the ficha quantity. For example,
							// 10 × 0.25 gives 2.50. Entry is left as loaded.
							mov.setQuantidadeSaida(regProdItem.getQuantidade().multiply(ficha.getQuantidade()));
						}
					}
					break;
					
				//--- demais tipos de documento - ajuste estoque
				default:
					//somente tipos de documento acima de 50
					if(mov.getTipoDocumento() > 50)
					{
						AjusteEstoque ajustEstq = AjusteEstoqueRN.getInstance().buscarPorId(mov.getIdOriginal());
						if(ajustEstq != null)
						{
							AjusteEstoqueItem ajusEstItem = AjusteEstoqueItemRN.getInstance().buscarPorId(mov.getIdItemOriginal());
							if(ajusEstItem != null)
							{
								// For ENTRADA or SAIDA only the matching side is written; the
								// other side keeps its loaded value.
								if(ajustEstq.getTipoMovimento() == TipoAjusteEstoque.ENTRADA)
									mov.setQuantidadeEntrada(ajusEstItem.getQuantidade());
								else if(ajustEstq.getTipoMovimento() == TipoAjusteEstoque.SAIDA)
									mov.setQuantidadeSaida(ajusEstItem.getQuantidade());
								else
								{
									// For any other adjustment type, the product's balance on the
									// adjustment date is fetched for the movement's branch,
									// location and lot.
									BigDecimal savaldoEstoque = ProdutoRN.getInstance().getSaldoEstoqueNaData(mov.getIdFilial(), 
												mov.getIdLocalEstoque(), mov.getIdProduto(), mov.getIdLote(), 0, ajustEstq.getData());
									
									//Quando a quantidade para movimentar é igual a todo o saldo na data, o tipo de movimento pode ser invertido
									if(((savaldoEstoque.compareTo(ajusEstItem.getQuantidade())) == 0) && limiteVerificacao == 0)
									{
										//Se o saldo for maior do que 0, inverte o tipo de movimento para os movimentos seguintes do bloco
										if(savaldoEstoque.compareTo(BigDecimal.ZERO) > 0)
											alterouTpoMovimento = true;
										
										// BigDecimal.compareTo ignores scale, so a balance of 8.00
										// matches an item quantity of 8. Example: with a balance
										// of 8 and a quantity of 8, the flag becomes true, giving
										// entry 0 and exit 8. With a balance of 0 and a quantity
										// of 0, the flag is unchanged, giving entry 0 and exit 0
										// if no inversion happened earlier.
										mov.setQuantidadeEntrada(alterouTpoMovimento ? BigDecimal.ZERO : savaldoEstoque);
										mov.setQuantidadeSaida(alterouTpoMovimento ? savaldoEstoque : BigDecimal.ZERO);
									}
									else
									{
										// Without an earlier inversion in the block, the
										// adjustment is written as entry. After one, it is written
										// as exit. For example, a later item of 5 gives exit 5.
										mov.setQuantidadeEntrada(alterouTpoMovimento ? BigDecimal.ZERO : ajusEstItem.getQuantidade());
										mov.setQuantidadeSaida(alterouTpoMovimento ? ajusEstItem.getQuantidade() : BigDecimal.ZERO);
									}
								}
							}
						}
					}
					break;
			}
			// Runs for every movement, including those whose source was not found and those with
			// unhandled types, which are saved with their loaded quantities.
			MovimentoEstoqueRN.getInstance().alterar(mov, sessao);
		}		
	}
}
