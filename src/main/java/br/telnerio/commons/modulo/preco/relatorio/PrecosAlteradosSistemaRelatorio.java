/*
 * Builds a report of price, cost, packaging-price or price-list (pauta) changes from log records
 * and writes it through a UViewer. getRelatorio calls buscarMontaDados, which calls buscaDados to
 * read every log row into an ObjetoRelatorio and then groups the rows by filial and product. Each
 * row is checked against the next older row of its group, or failing that against the last stored
 * log entry before its time; only rows whose tracked values differ are kept. These checks
 * communicate by setting flags, old values and the changed-pauta map on the shared ObjetoRelatorio
 * instances. The kept rows are sorted and written in a fixed viewer order: inicioRelatorio,
 * header, column titles, lines, fimRelatorio.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.EmbalagemLog;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoRelatorioPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoLogPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoFilialRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.preco.enums.EnumTipoConsultaPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemLogRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so every call works only on its arguments and on the rows it reads.
 */
public class PrecosAlteradosSistemaRelatorio extends AbstractRelatorio {

	/**
	 * Returns the finished Remessa. The report type picks the query, the change check, the column
	 * set and the row writer; the ordenacao argument only affects the final sort and one header
	 * line.
	 */
	public Remessa getRelatorio(
	        SaidaRelatorio saidaRelatorio,
	        Sessao sessao,
	        List<Filial> filiais,
	        Long idGrupoProduto,
	        Usuario usuario,
	        LocalDateTime dataInicio,
	        LocalDateTime dataFim,
	        String filtro,
	        Long idFamiliaProduto,
	        EnumTipoConsultaPreco tipoConsulta,
	        TipoRelatorioPreco tipoRelatorio,
	        OrdenacaoRelatorioPreco ordenacao 
	) throws UnicoMensagemUsuarioException {

		// With the pauta register feature off, the pauta report covers only the session filial.
		// The method replaces its local list rather than changing the caller's, and the
		// one-element list also makes the title and header code take their single-filial paths.
		if(TipoRelatorioPreco.PAUTA.equals(tipoRelatorio)) {
			if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				filiais = new ArrayList<>();
				filiais.add(sessao.getFilial());
			}
		}
		
		// The rows returned here are already limited to changed values, so the steps that follow
		// only sort and print them.
		List<ObjetoRelatorio> objetos = buscarMontaDados(sessao, dataInicio, dataFim, filtro, filiais, idGrupoProduto, idFamiliaProduto, usuario, tipoConsulta, tipoRelatorio);
				
		List<ObjetoRelatorio> objetosOrdenados;
		// Every ordering groups by filial id first. DATA then lists the newest change first inside
		// each filial.
		if (OrdenacaoRelatorioPreco.DATA.equals(ordenacao)) {
			objetosOrdenados = objetos.stream()
			        .sorted(
					        Comparator
					                .comparing(ObjetoRelatorio::getIdFilial)
					                .thenComparing(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed())
			        )
			        .collect(Collectors.toList());
		}else if (OrdenacaoRelatorioPreco.CODIGO_PRODUTO.equals(ordenacao)) {
			// Uses compareStringsAlphanum, so a code "A9" sorts before "A10", where plain String
			// order would put "A10" first.
			objetosOrdenados = objetos.stream()
			        .sorted(
					        Comparator
					                 .comparing(ObjetoRelatorio::getIdFilial)
					        		 .thenComparing(ObjetoRelatorio::getCodigoProduto,this::compareStringsAlphanum)
					        )
			        .collect(Collectors.toList());
		} else {
			// Any other ordering value, including null, sorts by description with the same
			// alphanumeric comparison.
			objetosOrdenados = objetos.stream()
			        .sorted(
					        Comparator
					                .comparing(ObjetoRelatorio::getIdFilial)
									.thenComparing(ObjetoRelatorio::getDescricao,this::compareStringsAlphanum)
					                
			        )
			        .collect(Collectors.toList());
		}
		
		// The viewer must exist before inicioRelatorio, and its title depends on the same filial
		// count that decides whether a filial column appears.
		UViewer viewer = defineTituloColunas(filiais, tipoConsulta, saidaRelatorio, tipoRelatorio);
		viewer.inicioRelatorio();
		// Sets a 6-point font for everything the viewer writes after this call.
		viewer.setFonte(new Font(1, 6.0F, 0));
		
		montaCabecalho(viewer, filiais, dataInicio, dataFim, idGrupoProduto, idFamiliaProduto, usuario, filtro, tipoConsulta, tipoRelatorio, ordenacao);
		
		// The final else covers PAUTA and any other value, so the titles and lines always come
		// from the same branch and keep the same column count.
		if (TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
			montaColunasPorProduto(viewer, filiais, tipoConsulta);
			escreveLinhasPorProduto(viewer, filiais, objetosOrdenados,tipoConsulta);
		} else if (TipoRelatorioPreco.EMBALAGEM.equals(tipoRelatorio)) {
			montaColunasPorEmbalagem(viewer);
			escreveLinhasPorEmbalagem(viewer, objetosOrdenados);
		}else {
			// A filial column is added only when more than one filial was chosen. A null list
			// counts as one.
			boolean teveMultiplasFiliais = filiais != null && filiais.size() > 1;
			montaColunasPorPauta(viewer, teveMultiplasFiliais);
			escreveLinhasPorPauta(viewer, sessao, filiais, objetosOrdenados);
		}

		viewer.fimRelatorio();

		return viewer.getRemessa();
	}
	
	/**
	 * Splits rows by filial and then by product, so changes are only ever compared within one
	 * product of one filial. The result is unsorted; getRelatorio orders it.
	 */
	private List<ObjetoRelatorio> buscarMontaDados(
	        Sessao sessao,
	        LocalDateTime dataInicio,
	        LocalDateTime dataFim,
	        String filtro,
	        List<Filial> filiais,
	        Long idGrupoProduto,
	        Long idFamiliaProduto,
	        Usuario usuario,
	        EnumTipoConsultaPreco tipoConsulta,
	        TipoRelatorioPreco tipoRelatorio
	) {
		List<ObjetoRelatorio> objetos = new ArrayList<>();
		// Passes true so the cost-production replication check in buscaDados runs for this
		// top-level query.
		List<ObjetoRelatorio> resultado = buscaDados(sessao, dataInicio, dataFim, filtro, filiais, idGrupoProduto, idFamiliaProduto, usuario, tipoRelatorio, tipoConsulta, true);
		
		for (Entry<Long, List<ObjetoRelatorio>> item : resultado.stream().collect(Collectors.groupingBy(ObjetoRelatorio::getIdFilial)).entrySet()) {

			// The sort runs before groupingBy, and groupingBy keeps encounter order in each list,
			// so every product's list is newest-first.
			Map<Long, List<ObjetoRelatorio>> maparesultado = item.getValue()
			        .stream()
			        .sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed())
			        .collect(Collectors.groupingBy(ObjetoRelatorio::getIdProduto));

			if (TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
				List<ObjetoRelatorio> teste = validaAlteracaoProduto(maparesultado, tipoConsulta);
				objetos.addAll(teste);
			} else if (TipoRelatorioPreco.EMBALAGEM.equals(tipoRelatorio)) {
				// Packaging rows all get filial 1 in buscaDados, so this branch meets a single
				// group and the assignment replaces the still-empty list.
				objetos = validaAlteracaoEmbalagem(maparesultado);
			}else {
				List<ObjetoRelatorio> teste = validaAlteracaoPauta(maparesultado);
				objetos.addAll(teste);
			}
		}
		
		return objetos;
		
	}
	
	/**
	 * Checks every row of each product on its own. A product with three logged states can yield up
	 * to three report rows.
	 */
	private List<ObjetoRelatorio> validaAlteracaoPauta(Map<Long, List<ObjetoRelatorio>> maparesultado) {
		ObjetoRelatorio objetoEncontrado;
		List<ObjetoRelatorio> objetosAlterados = new ArrayList<>();
		for (Entry<Long, List<ObjetoRelatorio>> produto : maparesultado.entrySet()) {
			List<ObjetoRelatorio> listaporProdutoFilial = produto.getValue().stream().sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed()).collect(Collectors.toList());	
			for (ObjetoRelatorio objetoAtual : listaporProdutoFilial) {
				// buscaAlteracoesPautas returns null when the row has no pauta change, and such
				// rows are dropped.
				if((objetoEncontrado = buscaAlteracoesDePautas(objetoAtual, produto)) != null) {
					objetosAlterados.add(objetoEncontrado);
				}
			}
		}

		return objetosAlterados;
	}

	/**
	 * Walks the product's rows newest-first and stops at the first candidate that leaves at least
	 * one entry in the row's changed-pauta map. comparaAlteracoesPautas does the direct comparison
	 * only against strictly older rows. For other candidates, including the row itself, it falls
	 * through to the stored-log lookup, so the first pass can already fill the map.
	 */
	private ObjetoRelatorio buscaAlteracoesDePautas(ObjetoRelatorio objetoAtual,
			 Entry<Long, List<ObjetoRelatorio>> produto) {
		
		for (ObjetoRelatorio objetoJaEscrito : produto.getValue().stream().sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed()).collect(Collectors.toList())) {
			comparaAlteracoesPautas(objetoAtual, objetoJaEscrito);
			
			if(!objetoAtual.getMapPautaPrecosAlterados().isEmpty()) {
				break;
			}
		}
		
		// Fallback when no change was found. If no earlier state was ever seen, each current pauta
		// value is reported as new, with zero as its previous value.
		if(objetoAtual.getMapPautaPrecosAlterados().isEmpty()) {
			for (Entry<String, BigDecimal> item : objetoAtual.getMapPautaPreco().entrySet()) { 
				// teveRegistroAntigo is set by comparaAlteracoesPautas whenever an older equal
				// value or a prior log entry exists, and that blocks this zero-based reporting.
				if(!objetoAtual.isTeveRegistroAntigo()) {
					// With the register feature on, every key in the row's pauta map becomes a
					// change.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						BigDecimal valor = objetoAtual.getMapPautaPreco().getOrDefault(item.getKey(), null);
						// The inner map holds two entries: the first put receives the previous
						// value and the second the current one. This is the same layout
						// comparaAlteracoesPautas uses and escreveLinhasPorPauta reads.
						HashMap<String, BigDecimal> map = new HashMap<>();
						map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						map.put(XorStringDecoderB.decode(""),valor);
						objetoAtual.getMapPautaPrecosAlterados().put(item.getKey(), map);
					} else {
						// Without the feature, only the fixed pauta keys that buscaDados uses in
						// its non-feature branch are copied, one block per key.
						if(item.getKey().equals("")) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
							map.put(XorStringDecoderB.decode(""),item.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(item.getKey().equals("")) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
							map.put(XorStringDecoderB.decode(""),item.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(item.getKey().equals("")) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
							map.put(XorStringDecoderB.decode(""),item.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(item.getKey().equals(XorStringDecoderB.decode(""))) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
							map.put(XorStringDecoderB.decode(""),item.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put(XorStringDecoderB.decode(""), map);
						}
					}
				}
			}
		}
		
		// A non-empty map marks the row for the report. Otherwise null tells validaAlteracaoPauta
		// to skip it.
		if(!objetoAtual.getMapPautaPrecosAlterados().isEmpty()) {
			return objetoAtual;
		}
		return null;
	}

	/**
	 * Compares each pauta of the current row with one candidate row and adds changed pautas to the
	 * current row's map. It only ever adds entries or sets teveRegistroAntigo; it never clears
	 * either.
	 */
	private void comparaAlteracoesPautas(ObjetoRelatorio objetoAtual, ObjetoRelatorio objetoJaEscrito) {
		for (Entry<String, BigDecimal> itemAtual : objetoAtual.getMapPautaPreco().entrySet()) {
			boolean pautaExisteNoAnterior = false;
			LocalDateTime dataHora = objetoAtual.getDataHora();
			// Only a strictly older candidate is compared directly. A candidate with the same or a
			// later time leaves pautaExisteNoAnterior false and goes to the log lookup below.
			if(objetoJaEscrito.getDataHora().isBefore(objetoAtual.getDataHora())) {
				BigDecimal valorPautaAntigo = objetoJaEscrito.getMapPautaPreco().getOrDefault(itemAtual.getKey(), null);
				if(valorPautaAntigo != null && itemAtual.getValue() != null) {
					pautaExisteNoAnterior = true;
					// compareTo ignores scale, so 10.0 and 10.00 count as equal. For example,
					// older 10.00 and current 12.50 add an entry {10.00, 12.50}, while older 10.00
					// and current 10.00 only set teveRegistroAntigo.
					if(valorPautaAntigo.compareTo(itemAtual.getValue()) != 0) {
						HashMap<String, BigDecimal> map = new HashMap<>();
						map.put(XorStringDecoderB.decode(""), valorPautaAntigo);
						map.put(XorStringDecoderB.decode(""), itemAtual.getValue());
						objetoAtual.getMapPautaPrecosAlterados().put(itemAtual.getKey(), map);
					} else {
						objetoAtual.setTeveRegistroAntigo(true);
					}
				}
			}
			
			// When the pauta is missing from the candidate, the previous state comes from the last
			// FormacaoPrecoLog before this row's time for the same filial and product.
			if(!pautaExisteNoAnterior) {
				FormacaoPrecoLog ultimaAlteracao = FormacaoPrecoLogRN.getInstance().buscaValoresUltimaAlteracaoPorData(dataHora, objetoAtual.getIdFilial(), objetoAtual.getIdProduto());
				// A log entry with exactly this row's timestamp is this row's own record, so it is
				// not used as the previous state.
				if(ultimaAlteracao != null && !ultimaAlteracao.getDataHora().isEqual(objetoAtual.getDataHora())){
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						if(!Util.longNullOuZero(ultimaAlteracao.getId())) {
							// This loop does not depend on itemAtual, so each pass of the outer
							// loop puts the same entries again under the same keys.
							for (FormacaoPrecoLogPautaPreco formacaoPrecoLogPautaPreco : FormacaoPrecoLogPautaPrecoRN.getInstance().buscarListaPorIdFormacaoPrecoLog(ultimaAlteracao.getId())) {
								if(Util.longNullOuZero(formacaoPrecoLogPautaPreco.getIdPauta())) {
									continue;
								}
								// The map key is the value that PautaPrecoRN returns for the pauta
								// id, the same lookup buscaDados uses when it fills mapPautaPreco,
								// so both sides match by key.
								String key = PautaPrecoRN.getInstance().buscarValorPorID(formacaoPrecoLogPautaPreco.getIdPauta(), XorStringDecoderB.decode("")).toString();
								BigDecimal valorPauta = objetoAtual.getMapPautaPreco().getOrDefault(key, null);
								if(valorPauta != null) {
									if(valorPauta.compareTo(formacaoPrecoLogPautaPreco.getPrecoVendaAjustado()) != 0) {
										HashMap<String, BigDecimal> map = new HashMap<>();
										map.put(XorStringDecoderB.decode(""), formacaoPrecoLogPautaPreco.getPrecoVendaAjustado());
										map.put(XorStringDecoderB.decode(""),valorPauta);
										objetoAtual.getMapPautaPrecosAlterados().put(key, map);
										objetoAtual.setTeveRegistroAntigo(true);
									}
								}
							}
						}
					} else {
						// Without the feature, any earlier log entry counts as a previous state,
						// even when no pauta value differs, so the zero-based fallback will not
						// add entries for this row.
						objetoAtual.setTeveRegistroAntigo(true);
						// Each block matches one of the four fixed keys to the log's matching
						// adjusted pauta price.
						if(itemAtual.getKey().equals("") && ultimaAlteracao.getPrecoVendaAjustadoPauta1().compareTo(itemAtual.getValue()) != 0) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), ultimaAlteracao.getPrecoVendaAjustadoPauta1());
							map.put(XorStringDecoderB.decode(""),itemAtual.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(itemAtual.getKey().equals("") && ultimaAlteracao.getPrecoVendaAjustadoPauta2().compareTo(itemAtual.getValue()) != 0) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), ultimaAlteracao.getPrecoVendaAjustadoPauta2());
							map.put(XorStringDecoderB.decode(""),itemAtual.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(itemAtual.getKey().equals("") && ultimaAlteracao.getPrecoVendaAjustadoPauta3() != null && ultimaAlteracao.getPrecoVendaAjustadoPauta3().compareTo(itemAtual.getValue()) != 0) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), ultimaAlteracao.getPrecoVendaAjustadoPauta3());
							map.put(XorStringDecoderB.decode(""),itemAtual.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put("", map);
						}
						if(itemAtual.getKey().equals(XorStringDecoderB.decode("")) && ultimaAlteracao.getPrecoVendaAjustadoPauta4() != null && ultimaAlteracao.getPrecoVendaAjustadoPauta4().compareTo(itemAtual.getValue()) != 0) {
							HashMap<String, BigDecimal> map = new HashMap<>();
							map.put(XorStringDecoderB.decode(""), ultimaAlteracao.getPrecoVendaAjustadoPauta4());
							map.put(XorStringDecoderB.decode(""),itemAtual.getValue());
							objetoAtual.getMapPautaPrecosAlterados().put(XorStringDecoderB.decode(""), map);
						}
					}
				}
			}
		}
	}
	

	/**
	 * Product counterpart of validaAlteracaoPauta: every row of each product is tested and kept if
	 * buscaAlteracoesDoProduto returns it.
	 */
	private List<ObjetoRelatorio> validaAlteracaoProduto(Map<Long, List<ObjetoRelatorio>> maparesultado, EnumTipoConsultaPreco tipoConsulta) {
		ObjetoRelatorio objetoEncontrado;
		List<ObjetoRelatorio> objetosAlterados = new ArrayList<>();
		for (Entry<Long, List<ObjetoRelatorio>> produto : maparesultado.entrySet()) {
			
			List<ObjetoRelatorio> listaporProdutoFilial = produto.getValue().stream().sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed()).collect(Collectors.toList());	
			for (ObjetoRelatorio objetoAtual : listaporProdutoFilial) {
				if((objetoEncontrado = buscaAlteracoesDoProduto(objetoAtual, produto, tipoConsulta)) != null) {
					objetosAlterados.add(objetoEncontrado);
				}
			}
		}

		return objetosAlterados;
	}
	
	/**
	 * Finds the previous price or cost for one row in two steps. First it compares against the
	 * newest strictly older row of the same product and filial. If that sets no relevant flag, it
	 * compares against the last log entry before the row's time. The flags it sets decide whether
	 * the row is returned.
	 */
	private ObjetoRelatorio buscaAlteracoesDoProduto(ObjetoRelatorio objetoAtual,
			Entry<Long, List<ObjetoRelatorio>> produto, EnumTipoConsultaPreco tipoConsulta) {
		LocalDateTime dataHora = objetoAtual.getDataHora();
		// A one-row group has no older row to compare, so only the log lookup can supply a
		// previous value.
		if(produto.getValue().size() > 1) {
			for (ObjetoRelatorio objetoJaEscrito : produto.getValue().stream().sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed()).collect(Collectors.toList())) {
				if(objetoJaEscrito.getDataHora().isBefore(objetoAtual.getDataHora())) {
					dataHora = objetoAtual.getDataHora();
					comparaAlteracoes(objetoAtual, objetoJaEscrito, tipoConsulta);
					// Only the nearest older row is compared, because the list is newest-first and
					// the loop breaks at the first older candidate.
					break;
				}
			}
		}
		
		// The log lookup runs only when the flag that matters for the query type is still unset.
		// CUSTO and CUSTO_PRODUCAO share the cost flag.
		if((EnumTipoConsultaPreco.TODOS.equals(tipoConsulta) && !objetoAtual.isAlterouPrecoECusto()) || 
				(EnumTipoConsultaPreco.PRECO.equals(tipoConsulta) && !objetoAtual.isAlterouPreco()) || 
				(EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) && !objetoAtual.isAlterouCusto()) ||
				(EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta) && !objetoAtual.isAlterouCusto())) {
			
			FormacaoPrecoLog formacaoPrecoLog = FormacaoPrecoLogRN.getInstance().buscaValoresUltimaAlteracaoPorData(dataHora, objetoAtual.getIdFilial(), objetoAtual.getIdProduto());
			if(formacaoPrecoLog != null && !formacaoPrecoLog.getDataHora().isEqual(objetoAtual.getDataHora())){
				// The log values replace the old price, markup and cost before the comparison, so
				// validaAlteracaoPrecoCustoProduto measures against the stored state.
				objetoAtual.setPrecoAntigo(formacaoPrecoLog.getPrecoVendaAjustado());
				objetoAtual.setMargemMarkup(formacaoPrecoLog.getValorMarkupAjustado());
				objetoAtual.setCustoAntigo(formacaoPrecoLog.getCustoCompra());
				validaAlteracaoPrecoCustoProduto(objetoAtual, tipoConsulta);
			}
		}
		
		// When nothing changed and no previous value exists, the first non-zero value counts as a
		// change. For example, precoAntigo null and precoNovo 5.00 set alterouPreco, while
		// precoNovo 0 does not.
		if(!objetoAtual.isAlterouPreco() && !objetoAtual.isAlterouCusto()) {
			if(EnumTipoConsultaPreco.TODOS.equals(tipoConsulta)) {
				objetoAtual.setAlterouPreco(objetoAtual.getPrecoAntigo() == null
				        && !Util.bigDecimalNullOrZero(objetoAtual.getPrecoNovo()));
				objetoAtual.setAlterouCusto(objetoAtual.getCustoAntigo() == null
				        && !Util.bigDecimalNullOrZero(objetoAtual.getCustoNovo()));
			}else if(EnumTipoConsultaPreco.PRECO.equals(tipoConsulta)) {
				objetoAtual.setAlterouPreco(objetoAtual.getPrecoAntigo() == null
						&& !Util.bigDecimalNullOrZero(objetoAtual.getPrecoNovo()));
			}else {
				objetoAtual.setAlterouCusto(objetoAtual.getCustoAntigo() == null
				        && !Util.bigDecimalNullOrZero(objetoAtual.getCustoNovo()));
			}
		}
		
		if(((EnumTipoConsultaPreco.PRECO.equals(tipoConsulta) && objetoAtual.isAlterouPreco()) ||
				(EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) && objetoAtual.isAlterouCusto())||
				(EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta) && objetoAtual.isAlterouCusto())) || 
				(EnumTipoConsultaPreco.TODOS.equals(tipoConsulta) && (objetoAtual.isAlterouCusto() || objetoAtual.isAlterouPreco()))) {
			return objetoAtual;
		}
		
		return null;
	}

	/**
	 * Groups each product's rows again by unit, packaging type and conversion factor, so a
	 * packaging variant is compared only with its own history. BigDecimal keys group by equals,
	 * which counts scale, so 12 and 12.00 fall into different groups.
	 */
	private List<ObjetoRelatorio> validaAlteracaoEmbalagem(Map<Long, List<ObjetoRelatorio>> maparesultado) {
		ObjetoRelatorio objetoEncontrado;
		List<ObjetoRelatorio> objetosAlterados = new ArrayList<>();
		for (Entry<Long, List<ObjetoRelatorio>> produto : maparesultado.entrySet()) {
			for (Entry<Long, List<ObjetoRelatorio>> unidadeMedida : produto.getValue()
			        .stream()
			        .collect(Collectors.groupingBy(ObjetoRelatorio::getIdUnidadeMedida))
			        .entrySet()) {
				for (Entry<TipoEmbalagem, List<ObjetoRelatorio>> tipoEmbalagem : unidadeMedida.getValue()
				        .stream()
				        .collect(Collectors.groupingBy(ObjetoRelatorio::getTipoEmbalagem))
				        .entrySet()) {
					for (Entry<BigDecimal, List<ObjetoRelatorio>> fatorconversaoEmbalagem : tipoEmbalagem.getValue()
					        .stream()
					        .collect(Collectors.groupingBy(ObjetoRelatorio::getFatorconversaoEmbalagem))
					        .entrySet()) {
						List<ObjetoRelatorio> listaporEmbalagem = fatorconversaoEmbalagem.getValue()
						        .stream()
						        .sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed())
						        .collect(Collectors.toList());
						for (ObjetoRelatorio objetoAtual : listaporEmbalagem) {
							// The unsorted group list is passed on; buscaAlteracoesEmbalagem sorts
							// its own copy.
							if ((objetoEncontrado = buscaAlteracoesEmbalagem(objetoAtual, fatorconversaoEmbalagem.getValue())) != null) {
								objetosAlterados.add(objetoEncontrado);
							}
						}
					}
				}
			}
		}

		return objetosAlterados;
	}
	
	/**
	 * Packaging version of buscaAlteracoesDoProduto. It tracks only price, always passes PRECO to
	 * the shared comparators, and takes the fallback history from EmbalagemLogRN for the same
	 * product, unit, type and factor.
	 */
	private ObjetoRelatorio buscaAlteracoesEmbalagem(ObjetoRelatorio objetoAtual,
			List<ObjetoRelatorio> embalagem) {
		LocalDateTime dataHora = objetoAtual.getDataHora();
		if(embalagem.size() > 1) {
			for (ObjetoRelatorio objetoJaEscrito : embalagem.stream().sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed()).collect(Collectors.toList())) {
				if(objetoJaEscrito.getDataHora().isBefore(objetoAtual.getDataHora())) {
					dataHora = objetoAtual.getDataHora();
					comparaAlteracoes(objetoAtual, objetoJaEscrito, EnumTipoConsultaPreco.PRECO);
					break;
				}
			}
		}
		
		if (!objetoAtual.isAlterouPreco()) {
			// The log lookup is keyed by product and packaging attributes only, with no filial,
			// matching the fixed filial given to these rows.
			EmbalagemLog formacaoPrecoLog = EmbalagemLogRN.getInstance().buscaValoresUltimaAlteracaoPorData(dataHora, objetoAtual.getIdProduto(), objetoAtual.getIdUnidadeMedida(), objetoAtual.getTipoEmbalagem(), objetoAtual.getFatorconversaoEmbalagem());
			if(formacaoPrecoLog != null && !formacaoPrecoLog.getDataHoraAlteracao().isEqual(objetoAtual.getDataHora())){
				objetoAtual.setPrecoAntigo(formacaoPrecoLog.getPreco());
				objetoAtual.setMargemMarkup(formacaoPrecoLog.getPercentualMarkup());
				validaAlteracaoPrecoCustoProduto(objetoAtual, EnumTipoConsultaPreco.PRECO);
			}
		}
		
		// Unlike the product check, a previous price of zero also counts as absent here. For
		// example, old 0 and new 3.50 mark a change.
		if(!objetoAtual.isAlterouPreco()) {
			objetoAtual.setAlterouPreco(!Util.bigDecimalNullOrZero(objetoAtual.getPrecoNovo()) && Util.bigDecimalNullOrZero(objetoAtual.getPrecoAntigo()));
		}
			
		
		if(objetoAtual.isAlterouPreco()){
			return objetoAtual;
		}
		
		return null;
	}

	/**
	 * Sets alterouPreco and alterouCusto only to true, never back to false, so an earlier
	 * detection is kept. For the selected types, both the new and old values must be non-null,
	 * because compareTo is called on them directly.
	 */
	public void validaAlteracaoPrecoCustoProduto(ObjetoRelatorio objetoAtual, EnumTipoConsultaPreco tipoConsulta) {
		if (EnumTipoConsultaPreco.PRECO.equals(tipoConsulta) || EnumTipoConsultaPreco.TODOS.equals(tipoConsulta))
			if (objetoAtual.getPrecoNovo().compareTo(objetoAtual.getPrecoAntigo()) != 0) {
				objetoAtual.setAlterouPreco(true);
			}
		if (EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) || EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta) || EnumTipoConsultaPreco.TODOS.equals(tipoConsulta))
			if (objetoAtual.getCustoNovo().compareTo(objetoAtual.getCustoAntigo()) != 0) {
				objetoAtual.setAlterouCusto(true);
			}
			
	}
	
	/**
	 * Fills the old price and cost from the older row's new values, and only while the matching
	 * flag is unset, so the first difference found wins. For example, an older row with precoNovo
	 * 9.90 and a current 10.50 gives alterouPreco true and precoAntigo 9.90.
	 */
	private void comparaAlteracoes(ObjetoRelatorio objetoAtual, ObjetoRelatorio objetoJaEscrito,
			EnumTipoConsultaPreco tipoConsulta) {
		if ((EnumTipoConsultaPreco.PRECO.equals(tipoConsulta) || EnumTipoConsultaPreco.TODOS.equals(tipoConsulta))&& !objetoAtual.isAlterouPreco()){
			if(objetoAtual.getPrecoNovo().compareTo(objetoJaEscrito.getPrecoNovo()) != 0) {
				objetoAtual.setAlterouPreco(true);
				objetoAtual.setPrecoAntigo(objetoJaEscrito.getPrecoNovo());
			}
		}
		if ((EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) || EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta) || EnumTipoConsultaPreco.TODOS.equals(tipoConsulta))&& !objetoAtual.isAlterouCusto()){
			if(objetoAtual.getCustoNovo().compareTo(objetoJaEscrito.getCustoNovo()) != 0) {
				objetoAtual.setAlterouCusto(true);
				objetoAtual.setCustoAntigo(objetoJaEscrito.getCustoNovo());
			}
		}
	}

	/**
	 * Runs the report query and turns each result row into an ObjetoRelatorio with the fields the
	 * chosen report type needs. validaReplicacao is false only in the nested call from
	 * validaCustoProducaoOrigemReplicacao, which stops further recursion.
	 */
	private List<ObjetoRelatorio> buscaDados(
	        Sessao sessao,
	        LocalDateTime dataInicio,
	        LocalDateTime dataFim,
	        String filtro,
	        List<Filial> filiais,
	        Long idGrupoProduto,
	        Long idFamiliaProduto,
	        Usuario usuario,
	        TipoRelatorioPreco tipoRelatorio,
	        EnumTipoConsultaPreco tipoConsulta, boolean validaReplicacao
	) {
		USelect uSelect;

		// Any type other than PRODUTO or PAUTA uses the packaging log query, which takes neither
		// filtro, filiais nor tipoConsulta.
		if (!TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio) && !TipoRelatorioPreco.PAUTA.equals(tipoRelatorio)) {
			uSelect = EmbalagemLogRN.getInstance().consultaParaRelatorioPreco(dataInicio, dataFim, idGrupoProduto, idFamiliaProduto, usuario);
		} else {
			uSelect = FormacaoPrecoLogRN.getInstance().consultaParaRelatorioPreco(
			        dataInicio,
			        dataFim,
			        filtro,
			        filiais,
			        idGrupoProduto,
			        idFamiliaProduto,
			        usuario,
					tipoConsulta
			);
		}

		// The pauta-to-filial links are loaded once per call, and only for the pauta report with
		// the register feature on; otherwise the list stays empty.
		List<PautaPrecoFilial> listaPautaFilial = new ArrayList<>();
		if (TipoRelatorioPreco.PAUTA.equals(tipoRelatorio)) {
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				listaPautaFilial = PautaPrecoFilialRN.getInstance().buscarLista();
			}
		}
		List<ObjetoRelatorio> relatorio = new ArrayList<>();
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			int casasDecimais;
			// A null or zero decimal count falls back to 2. For example, a stored 3 keeps three
			// places and 0 becomes 2.
			if (Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))) {
				casasDecimais = 2;
			} else {
				casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
			}

			ObjetoRelatorio objetoRelatorio = new ObjetoRelatorio();
			objetoRelatorio.setIdFormacaoPrecoLog(sql.getLong(XorStringDecoderB.decode("")));
			objetoRelatorio.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
			objetoRelatorio.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
			objetoRelatorio.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
			objetoRelatorio.setDescricaoProduto(sql.getString(XorStringDecoderB.decode("")));
			objetoRelatorio.setEan(sql.getString(XorStringDecoderB.decode("")));
			objetoRelatorio.setUnidade(sql.getString(XorStringDecoderB.decode("")));
			objetoRelatorio.setUsuarioAlt(sql.getString(XorStringDecoderB.decode("")));
			objetoRelatorio.setCasasDecimaisPreco(casasDecimais);
			// The flags start false on every row, because the change checks only ever set them to
			// true.
			objetoRelatorio.setAlterouPreco(false);
			objetoRelatorio.setAlterouCusto(false);
			objetoRelatorio.setTeveRegistroAntigo(false);
			
			objetoRelatorio.setPrecoNovo(sql.getBigDecimal("", casasDecimais));
			
			
			objetoRelatorio.setMargemMarkupNovo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			// In margin-contribution mode, the markup value is replaced by a second column.
			if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
				objetoRelatorio.setMargemMarkupNovo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			
			if (TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
				objetoRelatorio.setCasasDecimaisCusto(!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : 2);
				objetoRelatorio.setIdFilial(sql.getLong(""));
				objetoRelatorio.setCustoAlteradoPor(sql.getString(XorStringDecoderB.decode("")));
				objetoRelatorio.setCustoNovo(sql.getBigDecimal(XorStringDecoderB.decode(""), objetoRelatorio.getCasasDecimaisCusto()));
				// Matches the stored id against OrigemCusto ids and uses USUARIO when none
				// matches.
				OrigemCusto origemCusto = Arrays.asList(OrigemCusto.values()).stream().filter(f -> f.getId().equals(sql.getInt(XorStringDecoderB.decode("")))).findFirst().orElse(OrigemCusto.USUARIO);
				objetoRelatorio.setOrigemCusto(origemCusto);

			}
			
			if (TipoRelatorioPreco.EMBALAGEM.equals(tipoRelatorio)) {
				// Every packaging row gets filial 1, so all of them share one filial group in
				// buscarMontaDados.
				objetoRelatorio.setIdFilial(1L);
				objetoRelatorio.setDescricaoEmbalagem(sql.getString(XorStringDecoderB.decode("")));
				objetoRelatorio.setFatorconversaoEmbalagem(sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais));
				objetoRelatorio.setFatorconversaoEmbalagemNovo(sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais));
				objetoRelatorio.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
				TipoEmbalagem tipoEmbalagem = Arrays.asList(TipoEmbalagem.values()).stream().filter(f -> f.getId().equals(sql.getInt(XorStringDecoderB.decode("")))).findFirst().orElse(TipoEmbalagem.VENDA);
				objetoRelatorio.setTipoEmbalagem(tipoEmbalagem);
			}
			
			if (TipoRelatorioPreco.PAUTA.equals(tipoRelatorio)) {
				// Cost is read with its own decimal column, and 2 is used when that column is null
				// or zero.
				BigDecimal custo = sql.getBigDecimal(XorStringDecoderB.decode(""), !Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : 2);
				objetoRelatorio.setCustoNovo(custo);
				
				Long idLoja = sql.getLong("");
				
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					Long idlog;
					// With the register feature on, only rows with a non-zero pauta log id get a
					// filial and pauta values; other rows keep an empty pauta map.
					if(!Util.longNullOuZero(idlog = sql.getLong(XorStringDecoderB.decode("")))) {
						
						// A null or zero store id maps to filial 1, as in the non-feature branch.
						objetoRelatorio.setIdFilial(Util.longNullOuZero(idLoja)? 1L : idLoja);
						
						for (FormacaoPrecoLogPautaPreco pauta : FormacaoPrecoLogPautaPrecoRN.getInstance().buscarListaPorIdFormacaoPrecoLog(idlog)) {
							if(Util.longNullOuZero(pauta.getIdPauta())) {
								continue;
							}
							// A pauta is kept when no links exist at all, or when a link ties that
							// pauta to this row's filial. For example, with only the link (pauta
							// 5, filial 2), a row of filial 2 keeps pauta 5 and a row of filial 3
							// drops it.
							if(Util.listNullOrEmpty(listaPautaFilial) 
									|| listaPautaFilial.stream().anyMatch(f -> {
										if(f.getIdPauta().equals(pauta.getIdPauta()) && f.getIdFilial().equals(objetoRelatorio.getIdFilial())) {
											return true;
										}
										return false;
									})){
								String key = PautaPrecoRN.getInstance().buscarValorPorID(pauta.getIdPauta(), XorStringDecoderB.decode("")).toString();
								// An empty lookup value would give an unusable key, so that pauta
								// is skipped.
								if(!key.isEmpty()) {
									objetoRelatorio.getMapPautaPreco().put(key, pauta.getPrecoVendaAjustado());
									BigDecimal valor = buscaPercentualLucroMarkupPauta(sessao, sql, objetoRelatorio.getCustoNovo(), pauta.getPrecoVendaAjustado(), objetoRelatorio.getIdProduto(), pauta.getIdPauta(), true);
									objetoRelatorio.getMapPautaPrecoPercentual().put(key, valor);
								}
							}
						}
					}
					
				}else {
					// Without the feature, up to four fixed pauta prices are read. Each is kept
					// only when its boolean property for the session filial is on and its value is
					// non-zero.
					objetoRelatorio.setIdFilial(Util.longNullOuZero(idLoja)? 1L : idLoja);
					
					BigDecimal pauta1 = sql.getBigDecimal(XorStringDecoderB.decode(""));
					BigDecimal pauta2 = sql.getBigDecimal(XorStringDecoderB.decode(""));
					BigDecimal pauta3 = sql.getBigDecimal(XorStringDecoderB.decode(""));
					BigDecimal pauta4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
					
					if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6) && !Util.bigDecimalNullOrZero(pauta1)) {
						objetoRelatorio.getMapPautaPreco().put("", pauta1);
						// The ids 1L to 4L choose the matching percentage getter inside
						// buscaPercentualLucroMarkupPauta, since porPauta is false.
						BigDecimal valor = buscaPercentualLucroMarkupPauta(sessao, sql, objetoRelatorio.getCustoNovo(), pauta1, objetoRelatorio.getIdProduto(), 1L, false);
						objetoRelatorio.getMapPautaPrecoPercentual().put("", valor);
					}
					
					if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9) && !Util.bigDecimalNullOrZero(pauta2)) {
						objetoRelatorio.getMapPautaPreco().put("", pauta2);
						BigDecimal valor = buscaPercentualLucroMarkupPauta(sessao, sql, objetoRelatorio.getCustoNovo(), pauta2, objetoRelatorio.getIdProduto(), 2L, false);
						objetoRelatorio.getMapPautaPrecoPercentual().put("", valor);
					}
					
					if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12) && !Util.bigDecimalNullOrZero(pauta3)) {
						objetoRelatorio.getMapPautaPreco().put("", pauta3);
						BigDecimal valor = buscaPercentualLucroMarkupPauta(sessao, sql, objetoRelatorio.getCustoNovo(), pauta3, objetoRelatorio.getIdProduto(), 3L, false);
						objetoRelatorio.getMapPautaPrecoPercentual().put("", valor);
					}
					
					if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15) && !Util.bigDecimalNullOrZero(pauta4)) {
						objetoRelatorio.getMapPautaPreco().put(XorStringDecoderB.decode(""), pauta4);
						BigDecimal valor =buscaPercentualLucroMarkupPauta(sessao, sql, objetoRelatorio.getCustoNovo(), pauta4, objetoRelatorio.getIdProduto(), 4L, false);
						objetoRelatorio.getMapPautaPrecoPercentual().put(XorStringDecoderB.decode(""), valor);
					}
				}
				
			}
			relatorio.add(objetoRelatorio);
		}
		sql.close();
		
		// The replication pass applies only to product reports on cost production with per-filial
		// pricing on.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio) &&  EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta) && validaReplicacao) {
			validaCustoProducaoOrigemReplicacao(sessao, dataInicio, dataFim, relatorio, idGrupoProduto, idFamiliaProduto, usuario, tipoRelatorio, tipoConsulta);
		}
		
		return relatorio;
	}
	
	/**
	 * Resolves rows whose cost came from replication. When any exist, it queries again with no
	 * filtro and no filial limit, and for each such row picks the non-replicated row of the same
	 * product in another filial with an equal cost and the smallest larger log id. If that row's
	 * origin is REGISTRO_PRODUCAO, the replicated row is relabeled; every row still marked
	 * REPLICACAO is then removed.
	 */
	private void validaCustoProducaoOrigemReplicacao(Sessao sessao, LocalDateTime dataInicio, LocalDateTime dataFim, List<ObjetoRelatorio> relatorio, Long idGrupoProduto, Long idFamiliaProduto, Usuario usuario, TipoRelatorioPreco tipoRelatorio, EnumTipoConsultaPreco tipoConsulta) {
		if(relatorio.stream().anyMatch(f-> OrigemCusto.REPLICACAO.equals(f.getOrigemCusto()))) {
			List<ObjetoRelatorio> precos =  buscaDados(sessao, dataInicio, dataFim, null, null, idGrupoProduto, idFamiliaProduto, usuario, tipoRelatorio, tipoConsulta, false);
			for (ObjetoRelatorio relatorioPreco : relatorio.stream()
							  	.filter(f-> OrigemCusto.REPLICACAO.equals(f.getOrigemCusto()))
							  	.sorted(Comparator.comparing(ObjetoRelatorio::getDataHora).reversed())
							  	.collect(Collectors.toList())) {
				ObjetoRelatorio registroProduto = precos.stream()
					            .filter(f -> {
					            	// BigDecimal.equals counts scale, so 5.0 and 5.00 do not
					            	// match. For example, a replicated row with log id 100 and
					            	// cost 5.00 in filial 2, against filial 1 rows with ids 101
					            	// (REGISTRO_PRODUCAO) and 105, picks 101 and is relabeled and
					            	// kept.
					            	if(!OrigemCusto.REPLICACAO.equals(f.getOrigemCusto()) && f.getIdProduto().equals(relatorioPreco.getIdProduto()) && !f.getIdFilial().equals(relatorioPreco.getIdFilial()) && f.getCustoNovo().equals(relatorioPreco.getCustoNovo()) && f.getIdFormacaoPrecoLog() > relatorioPreco.getIdFormacaoPrecoLog()) {
					            		return true;
					            	}
					            	return false;
					            })
					            .min(Comparator.comparing(ObjetoRelatorio::getIdFormacaoPrecoLog))
					            .orElse(null);
				if(registroProduto != null && OrigemCusto.REGISTRO_PRODUCAO.equals(registroProduto.getOrigemCusto())) {
					relatorioPreco.setOrigemCusto(OrigemCusto.REGISTRO_PRODUCAO);
				}
			}
			
			// Rows left as REPLICACAO had no production source to match, so they drop out of the
			// report.
			relatorio.removeIf(f-> OrigemCusto.REPLICACAO.equals(f.getOrigemCusto()));
		}
	}
	
	/**
	 * Computes the margin or markup percentage for one pauta price. It loads the session's
	 * FormacaoPreco for the product and overwrites its tax and expense percentages with columns of
	 * the current sql row. It must therefore run while the cursor is still on that row.
	 */
	private BigDecimal buscaPercentualLucroMarkupPauta(Sessao sessao, Sql sql, BigDecimal novoCusto, BigDecimal valorVenda, Long idproduto, Long idPauta, boolean porPauta) {
		FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, idproduto);
		formacaoPreco.setPercentualIcmsSaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setAliquotaReducaoIcmsNfcESat(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setPercentualCustoIndireto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setPercentualOutrosImpostosPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setPercentualComissao(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setPercentualPisCofinsSaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setPercentualDespesasVariaveisVenda(sql.getBigDecimal(XorStringDecoderB.decode("")));
		formacaoPreco.setCustoCompra(novoCusto);
		// The calculation stores its per-pauta results on formacaoPreco, and the following steps
		// read them back from there.
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, valorVenda, idPauta);
		BigDecimal percentual = BigDecimal.ZERO;
		
		if(porPauta) {
			percentual = FormacaoPrecoRN.getInstance().getPercentualAjustadoPorPauta(formacaoPreco, idPauta);
		}else {
			// Maps pauta ids 1 to 4 to their getters; any other id returns zero.
			switch (idPauta.intValue()) {
			case 1:
				percentual = formacaoPreco.getPercentualAjustadoPauta1();
				break;
			case 2:
				percentual = formacaoPreco.getPercentualAjustadoPauta2();
				break;
			case 3:
				percentual = formacaoPreco.getPercentualAjustadoPauta3();
				break;
			case 4:
				percentual = formacaoPreco.getPercentualAjustadoPauta4();
				break;
			default:
				break;
			}
		}
		return percentual;
	}
	
	private UViewer defineTituloColunas(List<Filial> filiais, EnumTipoConsultaPreco tipoConsulta, SaidaRelatorio saidaRelatorio, TipoRelatorioPreco tipoRelatorio) {
		
		if(TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
			if(!Util.listNullOrEmpty(filiais) && filiais.size() > 1) {
				if (EnumTipoConsultaPreco.TODOS.equals(tipoConsulta)) {
					return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
				} else{
					return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});	
				}
			}else {
				if (EnumTipoConsultaPreco.TODOS.equals(tipoConsulta)) {
					return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
				} else{
					return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});	
				}
			}
		}else if(TipoRelatorioPreco.EMBALAGEM.equals(tipoRelatorio)) {
			return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
		} else{
			if(!Util.listNullOrEmpty(filiais) && filiais.size() > 1) {
				return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});				
			}else{
				return new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
			}
		}
	}

	
	/**
	 * Writes one header line for each filter that was used. The filial list, text filter and query
	 * type appear only for product reports. The query type and ordenacao must be non-null where
	 * they are printed.
	 */
	private void montaCabecalho(UViewer viewer, List<Filial> filiais, LocalDateTime dataInicio, LocalDateTime dataFim, Long idGrupoProduto, Long idFamiliaProduto, Usuario usuario, String filtro, EnumTipoConsultaPreco tipoConsulta, TipoRelatorioPreco tipoRelatorio, OrdenacaoRelatorioPreco ordenacao) {
		if(TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
			if(!Util.listNullOrEmpty(filiais)) {
				String codigosFiliais;
				codigosFiliais = XorStringDecoderB.decode("");
				// Filial codes are sorted before they are joined, so the line does not depend on
				// selection order.
				codigosFiliais += filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decode("")));
				viewer.escreveTextoSemFundo(codigosFiliais);
			}
		}
		String periodo;
		// The period is written if either end is set; a missing end is left blank.
		if(dataInicio != null || dataFim != null) {
			
			periodo = dataInicio != null ? Util.formataDataHora(dataInicio, "") : "";
			periodo += XorStringDecoderB.decode("");
			periodo += dataFim != null ? Util.formataDataHora(dataFim, "") : "";
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + periodo);
		}
		
		if(!Util.longNullOuZero(idGrupoProduto)) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupoProduto).toString());
		}
		
		if(!Util.longNullOuZero(idFamiliaProduto)) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + FamiliaProdutoRN.getInstance().buscarPorId(idFamiliaProduto).toString());
		}
		
		if(usuario != null) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + usuario.toString());
		}
		
		if(TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
			if(!Util.stringNullOrEmpty(filtro)) {
				viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + filtro);
			}
		}
		
		if(TipoRelatorioPreco.PRODUTO.equals(tipoRelatorio)) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + tipoConsulta.getDescricao());
		}
		
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + ordenacao.getDescricao());
	}
	
	private void montaColunasPorProduto(UViewer viewer, List<Filial> filiais, EnumTipoConsultaPreco tipoConsulta) {
		//Colunas
		viewer.inicioTitulo();
		if(!Util.listNullOrEmpty(filiais) && filiais.size() > 1) {
			viewer.escreveTitulo("", false);
		}
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 18);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 18);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		
		if (EnumTipoConsultaPreco.TODOS.equals(tipoConsulta)) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		} else if (EnumTipoConsultaPreco.PRECO.equals(tipoConsulta)) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		}  else if (EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) || EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta)) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		}
		
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();
	}
	
	/**
	 * Nine titles, matching the nine columns written per row by escreveLinhasPorEmbalagem.
	 */
	private void montaColunasPorEmbalagem(UViewer viewer) {
		//Colunas
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();
	}
	
	/**
	 * Nine titles after the optional filial column, one per column written by
	 * escreveLinhasPorPauta.
	 */
	private void montaColunasPorPauta(UViewer viewer, boolean teveMultiplasFiliais) {
		//Colunas
		viewer.inicioTitulo();
		if(teveMultiplasFiliais) {
			viewer.escreveTitulo("", false);
		}
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();
	}

	/**
	 * Writes one line per changed row. Null values are shown as zero, and the row shading toggles
	 * whenever the product differs from the previous line.
	 */
	private void escreveLinhasPorProduto(UViewer viewer, List<Filial> filiais, List<ObjetoRelatorio> objetosOrdenados, EnumTipoConsultaPreco tipoConsulta) {
		Long idProdutoTroca = 0L;
		BigDecimal custoAntigo;
		BigDecimal custoNovo;
		BigDecimal precoAntigo;
		BigDecimal precoNovo;
		boolean primeiroregistro = true;
		
		// The two shades are compared with ==, which is exact because setGrauCinza only ever
		// receives these same constants. The first line keeps the viewer's current shade.
		float corAnterior = 1f;
		float corSequencia = 0.9f;
		
		for(ObjetoRelatorio item : objetosOrdenados) {

			custoAntigo = item.getCustoAntigo() == null ? BigDecimal.ZERO : item.getCustoAntigo();
			custoNovo = item.getCustoNovo() == null ? BigDecimal.ZERO : item.getCustoNovo();
			precoAntigo = item.getPrecoAntigo() == null ? BigDecimal.ZERO : item.getPrecoAntigo();
			precoNovo = item.getPrecoNovo() == null ? BigDecimal.ZERO : item.getPrecoNovo();

			viewer.inicioLinha();

			// Only a change of product toggles the shade. Because rows are sorted by filial first,
			// rows A, A, B, A get shades s, s, t, s.
			if(!primeiroregistro) {
				if(!item.getIdProduto().equals(idProdutoTroca)) {
					if(viewer.getGrauCinza() == corAnterior) {
						viewer.setGrauCinza(corSequencia);
					}else {
						viewer.setGrauCinza(corAnterior);
					}
				}
			}else {
				primeiroregistro = false;
			}
			
			idProdutoTroca = item.getIdProduto();
			
			if(!Util.listNullOrEmpty(filiais) && filiais.size() > 1) {
				viewer.escreveColuna(filiais.stream()
						.filter( f -> f.getId().equals(item.getIdFilial()))
						.map(Filial::getCodigo)
						.findFirst()
						.orElse(""));
			}
			
			viewer.escreveColuna(item.getCodigoProduto());
			viewer.escreveColuna(item.getDescricao());
			viewer.escreveColuna(item.getEan());
			viewer.escreveColuna(item.getUnidade());
			viewer.escreveColuna(item.getUsuarioAlt());
			// Rows whose cost came from production print at most the first three pieces of
			// getCustoAlteradoPor, joined by the separator literal; all other rows print the
			// origin's description.
			if(OrigemCusto.REGISTRO_PRODUCAO.equals(item.getOrigemCusto())) {
				StringBuilder lote = new StringBuilder();
				int contador = 0;
				for(String digitos: item.getCustoAlteradoPor().split("")) {
					if(contador >= 3) break;
					if(!Util.stringNullOrEmpty(lote.toString())) {
						lote.append("");
					}
					lote.append(digitos);
					contador+=1;
				}
				viewer.escreveColuna(lote.toString());	
			}else {
				viewer.escreveColuna(item.getOrigemCusto().getDescricao());
			}
			viewer.escreveColuna(Util.formataDataHora(item.getDataHora(), ""));
			
			if (EnumTipoConsultaPreco.TODOS.equals(tipoConsulta)) {
				
				viewer.escreveColuna(
					custoAntigo.compareTo(custoNovo) == 0 ? BigDecimal.ZERO : custoAntigo, item.getCasasDecimaisCusto(), false
				);
				viewer.escreveColuna(
				    	custoNovo.compareTo(custoAntigo) == 0 ? BigDecimal.ZERO : custoNovo, item.getCasasDecimaisCusto(),
					false
				);
				viewer.escreveColuna(
				        precoAntigo.compareTo(precoNovo) == 0 ? BigDecimal.ZERO : precoAntigo, item.getCasasDecimaisPreco(),
					false
				);
				viewer.escreveColuna(
					precoNovo.compareTo(precoAntigo) == 0 ? BigDecimal.ZERO : precoNovo, item.getCasasDecimaisPreco(),
					false
				);
				
				
				
			}else if (EnumTipoConsultaPreco.PRECO.equals(tipoConsulta)) {
				// The PRECO view shows the current cost next to the old and new price; the cost
				// views show the old and new cost next to the current price.
				viewer.escreveColuna(custoNovo, item.getCasasDecimaisCusto(), false);
				viewer.escreveColuna(precoAntigo, item.getCasasDecimaisPreco(), false);
				viewer.escreveColuna(precoNovo, item.getCasasDecimaisPreco(), false);

			}  else if (EnumTipoConsultaPreco.CUSTO.equals(tipoConsulta) || EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(tipoConsulta)) {
				viewer.escreveColuna(custoAntigo, item.getCasasDecimaisCusto(), false);
				viewer.escreveColuna(custoNovo, item.getCasasDecimaisCusto(), false);
				viewer.escreveColuna(precoNovo, item.getCasasDecimaisPreco(), false);
				
			}

			viewer.escreveColuna(item.getMargemMarkupNovo(), 2);
			viewer.fimLinha();
		}
	}
	
	/**
	 * Writes packaging rows with the same shading rule as product rows. The old and new prices are
	 * printed as stored, with no zero substituted.
	 */
	private void escreveLinhasPorEmbalagem(UViewer viewer, List<ObjetoRelatorio> objetosOrdenados) {
		Long idProdutoTroca = 0L;
		boolean primeiroregistro = true;
		
		float corAnterior = 1f;
		float corSequencia = 0.9f;
		
		for(ObjetoRelatorio item : objetosOrdenados) {

			viewer.inicioLinha();
			
			if(!primeiroregistro) {
				if(!item.getIdProduto().equals(idProdutoTroca)) {
					if(viewer.getGrauCinza() == corAnterior) {
						viewer.setGrauCinza(corSequencia);
					}else {
						viewer.setGrauCinza(corAnterior);
					}
				}
			}else {
				primeiroregistro = false;
			}
			
			idProdutoTroca = item.getIdProduto();
			
			viewer.escreveColuna(item.getCodigoProduto());
			// Uses the product description when the packaging has no description of its own.
			viewer.escreveColuna(Util.stringNullOrEmpty(item.getDescricaoEmbalagem()) ? item.getDescricao() : item.getDescricaoEmbalagem());
			viewer.escreveColuna(item.getEan());
			viewer.escreveColuna(item.getUnidade() + XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getFatorconversaoEmbalagemNovo(), Util.getMascaraQuantidade(0)) + XorStringDecoderB.decode(""));
			viewer.escreveColuna(item.getTipoEmbalagem().getDescricao());
			viewer.escreveColuna(item.getUsuarioAlt());
			viewer.escreveColuna(Util.formataDataHora(item.getDataHora(), ""));
			viewer.escreveColuna(
					item.getPrecoAntigo(), item.getCasasDecimaisPreco()
				);
			viewer.escreveColuna(
					item.getPrecoNovo(), item.getCasasDecimaisPreco()
				);
			
			viewer.fimLinha();
		}
	}
	
	/**
	 * Writes one line per changed pauta of each row, so one row can produce several lines. Pauta
	 * names come from the session filial's properties only when the register feature is off; with
	 * it on, the map key is printed as the name.
	 */
	private void escreveLinhasPorPauta(UViewer viewer, Sessao sessao, List<Filial> filiais, List<ObjetoRelatorio> objetosOrdenados) {
		Long idProdutoTroca = 0L;
		BigDecimal custoNovo;
		boolean primeiroregistro = true;
		
		float corAnterior = 1f;
		float corSequencia = 0.9f;
		// Holds the product whose code and description were already printed. It is reset when the
		// product changes, so only the first line of a run of the same product shows them.
		List<Long> listaProdutosEscritos = new ArrayList<>();
		String nomePauta1 = "";
		String nomePauta2 = "";
		String nomePauta3 = "";
		String nomePauta4 = XorStringDecoderB.decode("");
		
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			nomePauta1 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 7);
			nomePauta2 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 10);
			nomePauta3 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 13);
			nomePauta4 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 16);
		}
		
		
		for(ObjetoRelatorio item : objetosOrdenados) {
			custoNovo = item.getCustoNovo() == null ? BigDecimal.ZERO : item.getCustoNovo();
			if(!primeiroregistro) {
				if(!item.getIdProduto().equals(idProdutoTroca)) {
					if(viewer.getGrauCinza() == corAnterior) {
						viewer.setGrauCinza(corSequencia);
					}else {
						viewer.setGrauCinza(corAnterior);
					}
					listaProdutosEscritos = new ArrayList<>();
				}
			}else {
				primeiroregistro = false;
			}
			
			idProdutoTroca = item.getIdProduto();
			for (Entry<String, HashMap<String, BigDecimal>> pautas : item.getMapPautaPrecosAlterados().entrySet()) {
				viewer.inicioLinha();
				
				if(!Util.listNullOrEmpty(filiais) && filiais.size() > 1) {
					viewer.escreveColuna(filiais.stream()
											.filter( f -> f.getId().equals(item.getIdFilial()))
											.map(Filial::getCodigo)
											.findFirst()
											.orElse(""));
				}
				
				String pauta = pautas.getKey();
				if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					String chavePauta = pautas.getKey();
					// Maps each fixed pauta key to its configured name and falls back to a default
					// label when the property is empty.
					if (chavePauta.equals("")) {
						pauta = !Util.stringNullOrEmpty(nomePauta1) ? nomePauta1 : XorStringDecoderB.decode("");
					} else if (chavePauta.equals("")) {
						pauta = !Util.stringNullOrEmpty(nomePauta2) ? nomePauta2 : XorStringDecoderB.decode("");
					} else if (chavePauta.equals("")) {
						pauta = !Util.stringNullOrEmpty(nomePauta3) ? nomePauta3 : XorStringDecoderB.decode("");
					} else if (chavePauta.equals(XorStringDecoderB.decode(""))) {
						pauta = !Util.stringNullOrEmpty(nomePauta4) ? nomePauta4 : XorStringDecoderB.decode("");
					}
				}
				
	
				
				if(!listaProdutosEscritos.contains(item.getIdProduto())) {
					viewer.escreveColuna(item.getCodigoProduto());
					viewer.escreveColuna(item.getDescricao());
				}else {
					viewer.escreveColuna("");
					viewer.escreveColuna("");
				}
				
				viewer.escreveColuna(pauta);
				viewer.escreveColuna(item.getUsuarioAlt());
				viewer.escreveColuna(Util.formataDataHora(item.getDataHora(), ""));
				
				viewer.escreveColuna(
						custoNovo, item.getCasasDecimaisCusto()
					);
				// Reads the previous and current values from the inner map in the order
				// buscaAlteracoesPautas and comparaAlteracoesPautas store them; a missing entry
				// prints zero.
				viewer.escreveColuna(
					pautas.getValue().getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO), item.getCasasDecimaisPreco()
				);
				viewer.escreveColuna(
					pautas.getValue().getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO), item.getCasasDecimaisPreco()
				);
				// The percentage was computed in buscaDados under the same key; a pauta without
				// one prints zero.
				viewer.escreveColuna(item.getMapPautaPrecoPercentual().getOrDefault(pautas.getKey(), BigDecimal.ZERO), 2);
				viewer.fimLinha();
				listaProdutosEscritos.add(item.getIdProduto());
			}
		}
		
	}
	

	/**
	 * Compares two strings splitting them into runs of digits and non-digits;
	 * digit runs are compared numerically, the others lexicographically.
	 */
	public int compareStringsAlphanum(String a, String b) {
		// Both strings must be non-null. The two positions advance independently because matching
		// runs can have different lengths.
		int posicaoatual = 0;
		int posicaocomparada = 0;
		
		while (posicaoatual < a.length() && posicaocomparada < b.length()) {
			StringBuilder sbA = new StringBuilder();
			StringBuilder SbB = new StringBuilder();
			
			// The first character of each run decides whether the inner loop collects digits or
			// non-digits.
			char caracterA = a.charAt(posicaoatual);
			char caracteraB = b.charAt(posicaocomparada);
			
			while (posicaoatual < a.length() && Character.isDigit(caracterA) == Character.isDigit(a.charAt(posicaoatual))) {
				sbA.append(a.charAt(posicaoatual));
				posicaoatual++;
			}

			while (posicaocomparada < b.length() && Character.isDigit(caracteraB) == Character.isDigit(b.charAt(posicaocomparada))) {
				SbB.append(b.charAt(posicaocomparada));
				posicaocomparada++;
			}

			int result;
			if (Character.isDigit(caracterA) && Character.isDigit(caracteraB)) {
				// BigInteger handles digit runs of any length without overflow. Numeric comparison
				// ignores leading zeros, so "007" and "7" are equal at this step.
				result = new BigInteger(sbA.toString()).compareTo(new BigInteger(SbB.toString()));
			} else {
				// A run of digits compared with a run of non-digits, or two text runs, uses plain
				// String order.
				result = sbA.toString().compareTo(SbB.toString());
			}
			
			if (result != 0) {
				return result;
			}
		}

		// When every compared run is equal, the shorter string comes first. For example, "A1"
		// sorts before "A1B", and "7" before "007".
		return Integer.compare(a.length(), b.length());
	}
	
	

}
