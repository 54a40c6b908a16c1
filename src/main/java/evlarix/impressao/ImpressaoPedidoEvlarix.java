/*
 * Turns a ParametrosImpressaoPedido into the text lines of a production ticket or order copy.
 * montarDadosImpressao first stores the parameters in a field that every helper reads. It filters
 * the items, then appends the optional beep line, the header, the items and the footer, in that
 * order. Widths come from the colunas array, defaulting to 48 normal columns and half that when
 * expanded. Printer tags and labels come from XorStringDecoderB. Each call replaces the stored
 * parameters, so calls on one instance must not overlap.
 */
package evlarix.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ModoSeparacaoImpressaoProducao;

import evdemex.helper.EvlarixHelper;
import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderB;

/**
 * Monta as linhas do pedido impresso na produção (cozinha, bar ...) e da segunda via do pedido.
 */
public class ImpressaoPedidoEvlarix {

	/**
	 * These are indices into colunas. Index 1 gives the normal width and index 2 the expanded
	 * width. Index 0 is never read here.
	 */
	private static final int INDICE_COLUNA_NORMAL = 1;
	private static final int INDICE_COLUNA_EXPANDIDO = 2;

	/**
	 * Parâmetros de uma impressão de pedido.
	 */
	public static class ParametrosImpressaoPedido {
		public Sessao sessao;
		public ContaCliente conta;
		public Entidade cliente;
		public List<ContaClienteItem> itens;
		/**
		 * These two are used only in the footer, to count items of the same order that belong to
		 * other types.
		 */
		public Long codigoTipoParaImprimir;
		public Map<Long, List<ContaClienteItem>> dependenciasPorTipo;
		/**
		 * Missing entries or null entries fall back to the default widths through getColuna.
		 */
		public Integer[] colunas;
		public String descricaoPontoImpressao;
		public String subTitulo;
		public int layout;
		public boolean isExpandido;
		public boolean isSegundaViaPedido;
		public boolean isImprimirValores;
		public boolean isImprimirDependencias;
		public boolean isImprimirDadosDelivery;
		public boolean isReproduzirBeep;
		public boolean isImprimirCodigoProduto;
		public boolean isImprimirNomeIntegracao;
		public boolean ocultarItensCancelados;
		/**
		 * Null is treated the same as NAO_SEPARAR.
		 */
		public ModoSeparacaoImpressaoProducao imprimirItensSeparadamente;
		public ModoIdentificacaoGarcomGourmet modoIdentificacaoGarcom;
	}

	/**
	 * This holds the parameters of the call in progress and is overwritten at the start of each
	 * montarDadosImpressao.
	 */
	private ParametrosImpressaoPedido parametros;

	public List<String> montarDadosImpressao(ParametrosImpressaoPedido parametros) {
		// The parameters are stored before anything else, because every helper below reads this
		// field instead of taking an argument.
		this.parametros = parametros;
		List<String> linhas = new ArrayList<>();
		List<ContaClienteItem> itens = getItensParaImprimir();
		// With nothing to print, not even the header is produced, and the caller gets an empty
		// list.
		if (itens.isEmpty()) {
			return linhas;
		}

		// The beep line, when requested, is always the very first line, ahead of the opening
		// separator.
		if (parametros.isReproduzirBeep) {
			linhas.add(XorStringDecoderB.decode(""));
		}
		montarCabecalho(linhas);
		montarItens(itens, linhas);
		montarRodape(itens, linhas);
		return linhas;
	}

	private List<ContaClienteItem> getItensParaImprimir() {
		List<ContaClienteItem> itens = new ArrayList<>();
		if (parametros.itens == null) {
			return itens;
		}
		for (ContaClienteItem item : parametros.itens) {
			// Cancelled items are kept and later marked as cancelled, unless
			// ocultarItensCancelados asks to hide them.
			if (item.isCancelado() && parametros.ocultarItensCancelados) {
				continue;
			}
			itens.add(item);
		}
		return itens;
	}

	private void montarCabecalho(List<String> linhas) {
		ContaCliente conta = parametros.conta;
		linhas.add(getLinhaSeparadora());
		// The title is the order type's description followed by the account number. It is centred
		// in the expanded width, with the expanded tag in front.
		String titulo = conta.getTipoPedido() != null ? conta.getTipoPedido().getDescricao() : "";
		linhas.add(getTagExpandido() + centralizar(titulo + " " + conta.getNumeroConta(), getTamanhoExpandido()));
		if (!Util.stringNullOrEmpty(parametros.subTitulo)) {
			linhas.add(centralizar(parametros.subTitulo, getTamanhoNormal()));
		}
		if (parametros.isSegundaViaPedido) {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode(""), getTamanhoNormal()));
		}
		if (!Util.stringNullOrEmpty(parametros.descricaoPontoImpressao)) {
			linhas.add(centralizar(parametros.descricaoPontoImpressao, getTamanhoNormal()));
		}
		linhas.add(getLinhaSeparadora());

		// The table or comanda line appears only for a nonzero number.
		if (!Util.longNullOuZero(conta.getMesaComanda())) {
			linhas.add(XorStringDecoderB.decode("") + conta.getMesaComanda());
		}
		linhas.add(XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")));
		if (parametros.isImprimirNomeIntegracao && !Util.stringNullOrEmpty(conta.getNomeIntegracao())) {
			linhas.add(getTagNegrito() + XorStringDecoderB.decode("") + conta.getNomeIntegracao());
			if (!Util.stringNullOrEmpty(conta.getOrderNumberIntegracao())) {
				linhas.add(XorStringDecoderB.decode("") + conta.getOrderNumberIntegracao());
			}
		}
		// The account's waiter goes in the header unless the waiter is identified per item. A null
		// mode also prints it here.
		if (parametros.modoIdentificacaoGarcom != ModoIdentificacaoGarcomGourmet.POR_ITEM && conta.getIdGarcom() != null) {
			Entidade garcom = EntidadeRN.getInstance().buscarPorId(conta.getIdGarcom());
			if (garcom != null) {
				linhas.add(XorStringDecoderB.decode("") + garcom.getNome());
			}
		}
		montarDadosCliente(linhas);
		if (!Util.stringNullOrEmpty(conta.getObs())) {
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + conta.getObs(), getTamanhoNormal()));
		}
		linhas.add(getLinhaSeparadora());
	}

	private void montarDadosCliente(List<String> linhas) {
		ContaCliente conta = parametros.conta;
		Entidade cliente = parametros.cliente;
		// A loaded client entity takes precedence over the name typed on the account.
		String nome = cliente != null ? cliente.getNome() : conta.getNomeCliente();
		if (!Util.stringNullOrEmpty(nome)) {
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + nome, getTamanhoNormal()));
		}
		// Phone and address appear only when delivery data is enabled and the order type is
		// DELIVERY.
		if (!parametros.isImprimirDadosDelivery || conta.getTipoPedido() != TipoPedidoEvlarix.DELIVERY) {
			return;
		}
		String telefone = cliente != null ? cliente.getCelular() : conta.getTelefone();
		if (!Util.stringNullOrEmpty(telefone)) {
			linhas.add(XorStringDecoderB.decode("") + Util.formatarTelefoneGourmet(telefone));
		}
		// A pickup at the counter prints a bold marker and stops, so no address is printed.
		if (conta.isRetiradaNoBalcao()) {
			linhas.add(getTagNegrito() + XorStringDecoderB.decode(""));
			return;
		}
		// The registered address is used only when there is a client entity. Otherwise the address
		// typed on the account is printed, and only if a street is filled in.
		Endereco endereco = cliente != null ? EvlarixHelper.getEnderecoPedido(conta, cliente) : null;
		if (endereco != null) {
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + endereco.getEndereco() + XorStringDecoderB.decode("")
					+ endereco.getNumero(), getTamanhoNormal()));
			if (!Util.stringNullOrEmpty(endereco.getComplemento())) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + endereco.getComplemento(), getTamanhoNormal()));
			}
			if (!Util.stringNullOrEmpty(endereco.getReferencia())) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + endereco.getReferencia(), getTamanhoNormal()));
			}
			// In this branch the neighbourhood line is added even when it is empty.
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + endereco.getBairro(), getTamanhoNormal()));
		} else if (!Util.stringNullOrEmpty(conta.getEndereco())) {
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + conta.getEndereco() + XorStringDecoderB.decode("")
					+ (conta.getEnderecoNumero() == null ? "" : conta.getEnderecoNumero()), getTamanhoNormal()));
			if (!Util.stringNullOrEmpty(conta.getEnderecoComplemento())) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + conta.getEnderecoComplemento(), getTamanhoNormal()));
			}
			if (!Util.stringNullOrEmpty(conta.getEnderecoReferencia())) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + conta.getEnderecoReferencia(), getTamanhoNormal()));
			}
			if (!Util.stringNullOrEmpty(conta.getEnderecoBairro())) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + conta.getEnderecoBairro(), getTamanhoNormal()));
			}
		}
	}

	private void montarItens(List<ContaClienteItem> itens, List<String> linhas) {
		// Separator lines go between items, never before the first one.
		boolean separarItens = parametros.imprimirItensSeparadamente != null
				&& parametros.imprimirItensSeparadamente != ModoSeparacaoImpressaoProducao.NAO_SEPARAR;
		// Expanded item lines use the expanded tag and width. Otherwise the item lines are bold at
		// normal width.
		String tagItem = parametros.isExpandido ? getTagExpandido() : getTagNegrito();
		int tamanhoItem = parametros.isExpandido ? getTamanhoExpandido() : getTamanhoNormal();
		boolean primeiro = true;
		for (ContaClienteItem item : itens) {
			if (separarItens && !primeiro) {
				linhas.add(getLinhaSeparadora());
			}
			primeiro = false;

			String quantidade = Util.formataNumero(item.getQuantidade(), Util.getMascaraQuantidade(item.getDecimaisQuantidade()), 0);
			String nome = item.getNomeProduto();
			if (parametros.isImprimirCodigoProduto) {
				// The code the operator typed is preferred over the product's registered code.
				nome = (Util.stringNullOrEmpty(item.getCodigoProdutoDigitado()) ? item.getCodigoProduto() : item.getCodigoProdutoDigitado()) + " " + nome;
			}
			// The value text begins with a space, so its length already includes the gap before
			// it.
			String valor = parametros.isImprimirValores ? " " + Util.bigDecimal2String(item.getValorTotal(), Util.getMascaraPreco(2)) : "";
			if (parametros.layout == 1) {
				// nome do item numa linha, quantidade e valor alinhados à direita na linha seguinte
				for (String linha : quebrarLinhas(nome, tamanhoItem)) {
					linhas.add(tagItem + linha);
				}
				linhas.add(Util.padr(quantidade + XorStringDecoderB.decode("") + valor, getTamanhoNormal()));
			} else {
				// Quantity and name are wrapped to the width minus the value. The first line is
				// padded so the value lands at the edge. For example, with a width of 48 and "
				// 12,50", text wraps at 42 and the value fills columns 43 to 48.
				String prefixo = quantidade + XorStringDecoderB.decode("");
				List<String> nomeQuebrado = quebrarLinhas(prefixo + nome, tamanhoItem - valor.length());
				for (int i = 0; i < nomeQuebrado.size(); i++) {
					String linha = nomeQuebrado.get(i);
					if (i == 0 && !valor.isEmpty()) {
						linha = Util.padl(linha, tamanhoItem - valor.length()) + valor;
					}
					linhas.add(tagItem + linha);
				}
			}
			// The cancelled marker follows the item's lines, so a cancelled item is still listed
			// but flagged.
			if (item.isCancelado()) {
				linhas.add(getTagNegrito() + XorStringDecoderB.decode(""));
			}
			if (parametros.modoIdentificacaoGarcom == ModoIdentificacaoGarcomGourmet.POR_ITEM
					&& !Util.stringNullOrEmpty(item.getNomeGarcom())) {
				linhas.add(XorStringDecoderB.decode("") + item.getNomeGarcom());
			}
			if (parametros.isImprimirDependencias) {
				montarDependencias(item, linhas);
			}
		}
	}

	private void montarDependencias(ContaClienteItem item, List<String> linhas) {
		// Both calls receive the negation of isImprimirValores. Each multi-line result is split on
		// newlines, and each piece is wrapped separately.
		String opcionais = item.getOpcionaisStr(!parametros.isImprimirValores);
		if (!Util.stringNullOrEmpty(opcionais)) {
			for (String linha : opcionais.split("\n")) {
				linhas.addAll(quebrarLinhas(linha, getTamanhoNormal()));
			}
		}
		String combinados = item.getCombinadosOpcionaisStr(!parametros.isImprimirValores);
		if (!Util.stringNullOrEmpty(combinados)) {
			for (String linha : combinados.split("\n")) {
				linhas.addAll(quebrarLinhas(linha, getTamanhoNormal()));
			}
		}
		// Structured observations are printed first, then the free-text observation of the item.
		if (item.getObservacoes() != null) {
			for (ContaClienteItemObs obs : item.getObservacoes()) {
				linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + obs.getObs(), getTamanhoNormal()));
			}
		}
		if (!Util.stringNullOrEmpty(item.getObservacao())) {
			linhas.addAll(quebrarLinhas(XorStringDecoderB.decode("") + item.getObservacao(), getTamanhoNormal()));
		}
	}

	private void montarRodape(List<ContaClienteItem> itens, List<String> linhas) {
		linhas.add(getLinhaSeparadora());
		if (parametros.isImprimirValores) {
			// Cancelled items and null totals are left out of the sum, even though cancelled items
			// may have been listed above.
			BigDecimal total = BigDecimal.ZERO;
			for (ContaClienteItem item : itens) {
				if (!item.isCancelado() && item.getValorTotal() != null) {
					total = total.add(item.getValorTotal());
				}
			}
			String tag = XorStringDecoderB.decode("");
			linhas.add(getTagNegrito() + tag + Util.padr(Util.bigDecimal2String(total, Util.getMascaraPreco(2)), getTamanhoNormal() - tag.length()));
			// The delivery fee is printed on its own line only for DELIVERY with a nonzero fee. It
			// is not added to the total above.
			if (parametros.conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY && !Util.bigDecimalNullOrZero(parametros.conta.getValorEntrega())) {
				tag = XorStringDecoderB.decode("");
				linhas.add(tag + Util.padr(Util.bigDecimal2String(parametros.conta.getValorEntrega(), Util.getMascaraPreco(2)),
						getTamanhoNormal() - tag.length()));
			}
		}
		// itens do mesmo pedido que saem em outros pontos de produção
		if (parametros.isImprimirDependencias && parametros.dependenciasPorTipo != null && parametros.codigoTipoParaImprimir != null) {
			// This counts the items under every type key other than the one being printed. For
			// example, a map of {1: [a, b], 2: [c]} printing type 1 gives 1.
			int outros = 0;
			for (Map.Entry<Long, List<ContaClienteItem>> entry : parametros.dependenciasPorTipo.entrySet()) {
				if (!parametros.codigoTipoParaImprimir.equals(entry.getKey()) && entry.getValue() != null) {
					outros += entry.getValue().size();
				}
			}
			if (outros > 0) {
				linhas.add(XorStringDecoderB.decode("") + outros);
			}
		}
		// A trailing empty line always ends the ticket.
		linhas.add("");
	}

	/**
	 * This trims the text, then repeatedly cuts at the last space within the width. When there is
	 * no space, or the space is at position 0, it cuts hard at the width. For example, "ARROZ COM
	 * FEIJAO" at width 10 becomes "ARROZ COM" and "FEIJAO". Null gives no lines, an empty text
	 * gives one empty line, and widths below 1 are raised to 1.
	 */
	private List<String> quebrarLinhas(String texto, int largura) {
		List<String> linhas = new ArrayList<>();
		if (texto == null) {
			return linhas;
		}
		if (largura < 1) {
			largura = 1;
		}
		String resto = texto.trim();
		while (resto.length() > largura) {
			int corte = resto.lastIndexOf(' ', largura);
			if (corte <= 0) {
				corte = largura;
			}
			linhas.add(resto.substring(0, corte));
			resto = resto.substring(corte).trim();
		}
		linhas.add(resto);
		return linhas;
	}

	private String centralizar(String conteudo, int largura) {
		if (conteudo == null) {
			return "";
		}
		// Only left padding is added, using half of the free space. Text longer than the width is
		// not cut. For example, "MESA 12" in 24 columns gets 8 leading spaces.
		int espacos = Math.max(0, (largura - conteudo.length()) / 2);
		return Util.replicate(' ', espacos) + conteudo;
	}

	private String getLinhaSeparadora() {
		return Util.replicate('-', getTamanhoNormal());
	}

	/**
	 * This falls back to the default when the array is absent, too short or has a null at that
	 * index.
	 */
	private int getColuna(int indice, int padrao) {
		Integer[] colunas = parametros.colunas;
		if (colunas == null || colunas.length <= indice || colunas[indice] == null) {
			return padrao;
		}
		return colunas[indice];
	}

	private int getTamanhoNormal() {
		return getColuna(INDICE_COLUNA_NORMAL, 48);
	}

	private int getTamanhoExpandido() {
		// The expanded default is half of the normal width, so 48 columns give 24.
		return getColuna(INDICE_COLUNA_EXPANDIDO, getTamanhoNormal() / 2);
	}

	private String getTagNegrito() {
		return XorStringDecoderB.decode("");
	}

	private String getTagExpandido() {
		return XorStringDecoderB.decode("");
	}
}
