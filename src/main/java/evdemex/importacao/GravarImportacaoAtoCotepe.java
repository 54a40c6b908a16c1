/*
 * Writes the reductions and operations read from an Ato COTEPE file into the database through the
 * shared model, which supplies the parsed maps, the session, the progress listener, the period
 * filter and the warning list. Reductions are handled first. Each missing one gets a GT chained to
 * the previous stored reduction of the same ECF, and the stored ones are left alone. Operations
 * are then inserted in COO order, skipping those already stored. Both public entry points run
 * inside the caller's transaction when one is open, or else in a transaction of their own.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Grava na base o que foi lido do arquivo do Ato COTEPE/ICMS 17/04: as Reduções Z que faltam (com o GT
 * encadeado à redução anterior do mesmo ECF) e as operações que ainda não estão gravadas, com itens e
 * pagamentos. Reduções e operações já gravadas ficam como estão e são apontadas nas advertências.
 */
public class GravarImportacaoAtoCotepe {

	/**
	 * Read-only source of the parsed file and sink for warnings; every method here reads its maps
	 * and progress listener, so it must be filled by the reading step before gravar is called.
	 */
	private final ImportacaoAtoCotepeModel model;

	public GravarImportacaoAtoCotepe(ImportacaoAtoCotepeModel model) {
		this.model = model;
	}

	/** Grava reduções e operações numa transação. */
	public void gravar() throws UnicoMensagemUsuarioException {
		// Both steps run in a single emTransacao call. The message list passed to gravarReducoes
		// is never read; here the warnings added to the model carry the same text.
		emTransacao(() -> {
			gravarReducoes(new ArrayList<>());
			gravarOperacoes();
			return null;
		});
	}

	/**
	 * Grava as reduções que faltam e recompõe o GT de todas as reduções do intervalo lido, encadeando cada
	 * uma à anterior. Devolve as mensagens do que foi feito.
	 */
	public List<String> importarReducaoComRecomposicaoGT() throws UnicoMensagemUsuarioException {
		return emTransacao(() -> {
			List<String> mensagens = new ArrayList<>();
			// Holds every in-period reduction of the file, whether stored before or inserted now,
			// in ascending CRZ order, so index 0 and the last index bound the range to recompute.
			List<ReducaoZ> reducoes = gravarReducoes(mensagens);
			if (!reducoes.isEmpty()) {
				ReducaoZ primeira = reducoes.get(0);
				ReducaoZ ultima = reducoes.get(reducoes.size() - 1);
				// The GT chain starts from the reduction stored just before the first CRZ of the
				// range, or from zero when there is none or its GT final is null.
				ReducaoZ anterior = ReducaoZRN.getInstance().buscarReducaoZAnterior(primeira.getNumeroSerie(), primeira.getCrz());
				BigDecimal gtInicial = anterior != null && anterior.getGtFinal() != null ? anterior.getGtFinal() : BigDecimal.ZERO;
				// Recomputes GT for every reduction from the first to the last CRZ, including
				// those already stored. For example, with CRZ 10 to 14 read and CRZ 9 closing at
				// 5000.00, CRZ 10 starts at 5000.00 and each later one starts where the previous
				// ended.
				ReducaoZRN.getInstance().corrigeGTCrzCrescente(model.getSessao(), primeira.getCrz(), ultima.getCrz(),
						primeira.getNumeroSerie(), gtInicial, model.getProgresso());
				// A summary message carrying the first and last CRZ of the recomputed range;
				// nothing is added when no reduction fell in the period.
				mensagens.add(XorStringDecoderB.decode("") + primeira.getCrz() + XorStringDecoderB.decode("") + ultima.getCrz());
			}
			return mensagens;
		});
	}

	// dentro da transação de quem chamou (a correção do movimento) ou numa transação própria
	private static <E> E emTransacao(UnicoConsumerRetInterface<E> acao) throws UnicoMensagemUsuarioException {
		// An already open transaction is joined instead of nesting a second one, so whatever the
		// caller does with that transaction also covers this work.
		if (ConnectionSql.isTransacaoIniciada()) {
			return acao.consumir();
		}
		return UnicoTransacao.persistir(acao);
	}

	/**
	 * Inclui as reduções do arquivo que ainda não estão na base (dentro do período pedido) e devolve, em ordem
	 * de CRZ, as reduções do arquivo que estão na base ao fim.
	 */
	private List<ReducaoZ> gravarReducoes(List<String> mensagens) throws UnicoMensagemUsuarioException {
		// The map values carry no order, so they are sorted by CRZ. This way, for consecutive
		// missing reductions, the earlier one is inserted before the later one looks up its
		// previous reduction.
		List<ReducaoZ> reducoes = new ArrayList<>(model.getMapCrzReducoes().values());
		reducoes.sort(Comparator.comparingInt(ReducaoZ::getCrz));

		List<ReducaoZ> gravadas = new ArrayList<>();
		for (ReducaoZ reducaoZ : reducoes) {
			// Reductions outside the requested period are neither inserted nor returned, so they
			// also fall outside the GT recomposition range.
			if (!isNoPeriodo(reducaoZ.getData())) {
				continue;
			}
			ReducaoZ existente = ReducaoZRN.getInstance().buscarReducaoZ(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
			// An existing reduction is kept as stored, and the stored object (not the one from the
			// file) goes into the result.
			if (existente != null) {
				gravadas.add(existente);
				continue;
			}
			ReducaoZ anterior = ReducaoZRN.getInstance().buscarReducaoZAnterior(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
			// Example: previous GT final 1000.00 and gross sale 250.00 give GT initial 1000.00 and
			// GT final 1250.00; with no previous reduction the result is 0.00 and 250.00.
			BigDecimal gtInicial = anterior != null && anterior.getGtFinal() != null ? anterior.getGtFinal() : BigDecimal.ZERO;
			reducaoZ.setGtInicial(gtInicial);
			reducaoZ.setGtFinal(gtInicial.add(reducaoZ.getVendaBruta()));
			ReducaoZRN.getInstance().incluir(reducaoZ, model.getSessao());
			gravadas.add(reducaoZ);
			// The same text goes to the returned messages and to the model's warnings.
			String mensagem = XorStringDecoderB.decode("") + reducaoZ.getCrz() + XorStringDecoderB.decode("")
					+ Util.formataDataHora(reducaoZ.getData(), "");
			mensagens.add(mensagem);
			model.addAdvertencia(mensagem);
		}
		return gravadas;
	}

	private void gravarOperacoes() throws UnicoMensagemUsuarioException {
		List<Operacao> operacoes = new ArrayList<>(model.getMapOperacoes().values());
		// Sorted by COO so operations are inserted in document order and the progress count
		// follows it.
		operacoes.sort(Comparator.comparing(Operacao::getCoo));

		int total = operacoes.size();
		int contador = 0;
		// Switches the listener to a determinate bar from 1 to the operation count; for an empty
		// map the maximum is 0 and the loop does nothing.
		model.getProgresso().setProgressoIndeterminado(false);
		model.getProgresso().setProgressoMaximo(total);
		for (Operacao operacao : operacoes) {
			model.getProgresso().setProgresso(++contador);
			model.getProgresso().atualizaLabelAcao(XorStringDecoderB.decode("") + contador + XorStringDecoderB.decode("") + total);

			// An operation already stored for the same ECF serial and COO is reported as a warning
			// and skipped, so reimporting a file does not duplicate sales.
			if (OperacaoRN.getInstance().buscarPorNumeroSerieCoo(operacao.getEcfSerie(), operacao.getCoo()) != null) {
				model.addAdvertencia(XorStringDecoderB.decode(""), operacao.getCoo(), XorStringDecoderB.decode(""), operacao.getEcfSerie());
				continue;
			}
			// Must run before the insert so the items are stored with the product and unit codes
			// chosen during validation.
			associarCadastros(operacao);
			OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, model.getSessao());
		}
	}

	/** Troca os códigos do arquivo pelos produtos e unidades escolhidos na validação da importação. */
	private void associarCadastros(Operacao operacao) {
		// Operations without items, such as those carrying only payments, have nothing to map.
		if (operacao.getItens() == null) {
			return;
		}
		for (Item item : operacao.getItens()) {
			// The maps are keyed by the code read from the file; a code with no chosen product or
			// unit keeps the file's value.
			Produto produto = model.getMapProdutos().get(item.getProduto());
			if (produto != null) {
				item.setProduto(produto.getCodigo());
			}
			Unidademedida unidade = model.getMapUnidades().get(item.getUnidadeMedida());
			if (unidade != null) {
				item.setUnidadeMedida(unidade.getCodigo());
			}
		}
	}

	private boolean isNoPeriodo(LocalDate data) {
		// Any filter other than the period filter, or a reduction without a date, accepts the
		// record.
		if (model.getTipoFiltro() != ImportacaoAtoCotepeModel.FILTRO_PERIODO || data == null) {
			return true;
		}
		// Both bounds are inclusive and a null bound is open. For example, with 01 to 31 of a
		// month, a reduction dated the 31st is accepted and one dated the 1st of the next month is
		// not.
		return (model.getDataInicial() == null || !data.isBefore(model.getDataInicial()))
				&& (model.getDataFinal() == null || !data.isAfter(model.getDataFinal()));
	}
}
