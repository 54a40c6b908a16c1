/*
 * Builds the text lines of a bill-check report for a customer account, as a list of strings ready
 * for a non-fiscal printer or ECF. getRelatorioConferenciaConta is the entry point: it drops
 * rodízio items, writes the header and account data through
 * addDadosContaEvlaRixRelatorioGerencial, adds the item table from
 * getLinhasItensRelatorioGerencial, then the totals, partial payments, per-person share and an
 * optional footer. Line widths come from the colunas array given to the constructor, and the
 * constructor reads the global PDV settings once. The itemAtual counter lives on the instance, so
 * it carries over between calls on the same object.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.PagamentoParcial;

import evdemex.helper.EvlarixHelper;
import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderB;

public class RelatorioConferenciaEvlarix {

	/**
	 * Index constants into the colunas array and into the per-column width and title arrays used
	 * by the item table; INDICE_COLUNA_MAX is the array length.
	 */
	private static final int INDICE_COLUNA_PRODUTO = 0;
	private static final int INDICE_COLUNA_QUANTIDADE = 1;
	private static final int INDICE_COLUNA_QUANTIDADE_PAGA = 2;
	private static final int INDICE_COLUNA_VALOR = 3;
	private static final int INDICE_COLUNA_TOTAL = 4;
	private static final int INDICE_COLUNA_MAX = 5;
	
	/**
	 * Copied in the constructor; slots 0, 1 and 2 are read as the condensed, normal and expanded
	 * line widths by the size getters below.
	 */
	private final Integer[] colunas;
	private String linhaSeparadoraNormal;
	private boolean imprimirItensCondensadosNfce;
	private boolean isECF;
	private boolean isPaf;
	private boolean isEmitirCupom;
	private Sessao sessao;
	private boolean imprimirOpcionaisSemValorConferencia;
	private boolean imprimirTransferencias;
	
	/**
	Encapsula os dados que serão impressos nas colunas de um item
	*/
	private static class ItemImpressao {
		String produto;
		String quantidade;
		String quantidadePaga;
		String unitario;
		String total;
		String opcionais;
		String valorOpcionaisFormatado;
		BigDecimal valorOpcionais;
		String combinados;
		boolean cancelado;
		String valorCancelado;
		boolean desconto;
		String valorDesconto;
		boolean transferido;
		long numContaTransferida;
	}
	
	private int itemAtual = 0;// Contador de itens usado para alternar as linhas zebradas.
	private ModeloImpressoraNaoFiscal modeloImpressora;

	/**
	 * colunas must be non-null and hold at least three entries, because getTamanhoNormal reads
	 * colunas[1] here and the other getters read slots 0 and 2.
	 */
	public RelatorioConferenciaEvlarix(Integer[] colunas, boolean isECF, boolean isPaf, boolean isEmitirCupom, Sessao sessao) {
		this.colunas = Arrays.copyOf(colunas, colunas.length);
		this.isECF = isECF;
		this.isPaf = isPaf;
		this.isEmitirCupom = isEmitirCupom;
		this.sessao = sessao;
		this.linhaSeparadoraNormal = Util.replicate('-', getTamanhoNormal());
		// Condensed items are only possible off ECF, and only when the global PDV setting read for
		// this session matches the fixed value the code compares it with.
		this.imprimirItensCondensadosNfce = 
				!isECF && PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao).equals("");
		// When this flag is true, item optionals are listed without their values, since the
		// getters receive its negation.
		this.imprimirOpcionaisSemValorConferencia = PdvConfGlobalRN.getInstance().getString(
				XorStringDecoderB.decode(""), "", sessao).equals("");
		this.imprimirTransferencias = PdvConfGlobalRN.getInstance().getString(
				XorStringDecoderB.decode(""), "", sessao).equals("");
		
	}
	
	public ModeloImpressoraNaoFiscal getModeloImpressora() {
		return modeloImpressora;
	}

	public void setModeloImpressora(ModeloImpressoraNaoFiscal modeloImpressora) {
		this.modeloImpressora = modeloImpressora;
	}

	public List<String> getRelatorioConferenciaConta(ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente) throws UnicoMensagemUsuarioException {
	    
		// Rodízio items are removed before anything else, so the subtotal below is also computed
		// from the filtered list.
		itens = filtrarItensRodizio(itens);
		
		Long numeroConta = conta.getNumeroConta();
		List<String> linhas = new ArrayList<>();
		linhas.add(linhaSeparadoraNormal);
		// The header title depends on the order type: mesa and unknown types get one bold centred
		// line, while delivery, drive-thru and balcão get two.
		if(conta.getTipoPedido() == TipoPedidoEvlarix.MESA) {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
		}else if(conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY) {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
		}else if(conta.getTipoPedido() == TipoPedidoEvlarix.DRIVE_THRU) {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
		}else if(conta.getTipoPedido() == TipoPedidoEvlarix.BALCAO) {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
		}else {
			linhas.add(getTagNegrito() + centralizar(XorStringDecoderB.decode("")));
		}		
		if(isEmitirCupom){
			linhas.add(centralizar(XorStringDecoderB.decode("")));
		}
		linhas.add(linhaSeparadoraNormal);
		
		linhas.add(XorStringDecoderB.decode("") + numeroConta);
		// The table or comanda number is shown only outside PAF and only when it is neither null
		// nor zero.
		if(!isPaf && !Util.longNullOuZero(conta.getMesaComanda())) {
			linhas.add(XorStringDecoderB.decode("") + conta.getMesaComanda());
		}
		
		linhas.add(XorStringDecoderB.decode("")
				+ Util.formataDataHora(conta.getData(), "")
				+" "+ Util.formataDataHora(conta.getHoraAbertura(), XorStringDecoderB.decode("")));
		linhas.add(XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), ""));

		// Adiciona linhas extras: Garçom, Cliente, CNPJ/CPF e Telefone.
		addDadosContaEvlaRixRelatorioGerencial(sessao, conta, cliente, linhas);

		// Adiciona as linhas dos produtos.
		for(String linha: getLinhasItensRelatorioGerencial(conta, itens)){
			linhas.add(getTagCondensadoSeConfigurado() + linha);
		}
		
		linhas.add(linhaSeparadoraNormal);

		// The subtotal is computed by ContaClienteRN from the filtered items, while the grand
		// total and the partial payments are read straight from the account.
		BigDecimal valorSubTotal		=  ContaClienteRN.getInstance().calcularSubtotal(conta.getId(), itens);
		BigDecimal couvertArtistico		= conta.getValorCouvertArtistico();
		BigDecimal acrescimos			= conta.getValorAcrescimo();
		BigDecimal totalConta			= conta.getValorTotal();
		BigDecimal totalPag				= conta.getValorPagamentoParcial();
		// Balance still owed equals total minus partial payments; for example a total of 120.00
		// with 50.00 paid leaves 70.00.
		BigDecimal saldo				= totalConta.subtract(totalPag);
		
		//subtotal da conta
		imprimirValorADireita("", valorSubTotal, linhas);

		// Each adjustment line is printed only when positive, or non-null and non-zero, so zero
		// values leave no empty lines.
		if(acrescimos.compareTo(BigDecimal.ZERO) > 0){
			imprimirValorADireita("", acrescimos, linhas);
		}
		
		if(conta.getDesconto().compareTo(BigDecimal.ZERO) > 0){
			imprimirValorADireita("", conta.getDesconto(), linhas);
		}
		
		if(conta.getDescontoPautaPrecos().compareTo(BigDecimal.ZERO) > 0){
			imprimirValorADireita(XorStringDecoderB.decode(""), conta.getDescontoPautaPrecos(), linhas);
		}
		
		if(conta.getAcrescimoPautaPrecos().compareTo(BigDecimal.ZERO) > 0){
			imprimirValorADireita(XorStringDecoderB.decode(""), conta.getAcrescimoPautaPrecos(), linhas);
		}
		
		if(!Util.bigDecimalNullOrZero(conta.getValorEntrega())) {
			imprimirValorADireita(XorStringDecoderB.decode(""), conta.getValorEntrega(), linhas);
		}
		
		if(!Util.bigDecimalNullOrZero(conta.getValorTaxaServico())) {
			imprimirValorADireita(XorStringDecoderB.decode(""), conta.getValorTaxaServico(), linhas);
		}
		
		if(couvertArtistico.compareTo(BigDecimal.ZERO) > 0){
			imprimirValorADireita(XorStringDecoderB.decode(""), couvertArtistico, linhas);
		}
		
		linhas.add(linhaSeparadoraNormal);
		
		imprimirValorExpADireita(XorStringDecoderB.decode(""), totalConta, linhas);
		
		// Cancelled partial payments are skipped when listed, but totalPag comes from the account
		// and is printed as it stands.
		if (!Util.listNullOrEmpty(conta.getPagamentosParciais())) {
			linhas.add("");
			linhas.add(linhaSeparadoraNormal);
			linhas.add(XorStringDecoderB.decode(""));
			linhas.add(linhaSeparadoraNormal);
			for (PagamentoParcial pp : conta.getPagamentosParciais()) {
				if (pp.isCancelado())
					continue;

				String descricao = Util.joinSemVazios(XorStringDecoderB.decode(""), pp.getNomeCliente(), pp.getNomeFinalizador());
				imprimirValorADireita(descricao, pp.getValorTotal(), linhas);
			}
			
			linhas.add(linhaSeparadoraNormal);
			
			imprimirValorExpADireita(XorStringDecoderB.decode(""), totalPag, linhas);
			imprimirValorExpADireita(XorStringDecoderB.decode(""), saldo, linhas);
		}
		
		// With more than one person, the balance is split evenly at the balance's own scale using
		// half-even rounding; for example 100.00 over 3 gives 33.33.
		if(conta.getNumeroPessoas().compareTo(1) > 0){
			BigDecimal valorPorPessoa = saldo.divide(new BigDecimal(conta.getNumeroPessoas()), BigDecimal.ROUND_HALF_EVEN);
			linhas.add("");
			// The label is chosen by whether the expanded width in colunas[2] equals 16.
			if (colunas!=null && colunas[INDICE_COLUNA_QUANTIDADE_PAGA] != null && colunas[INDICE_COLUNA_QUANTIDADE_PAGA].equals(16) ){
				imprimirValorADireita(XorStringDecoderB.decode(""), valorPorPessoa, linhas);
			}else{
				imprimirValorADireita(XorStringDecoderB.decode(""), valorPorPessoa, linhas);
			}
		}

		// Delivery orders skip the footer text; other order types print the configured text
		// wrapped and padded to the normal width, after a blank line.
		if(conta.getTipoPedido() != TipoPedidoEvlarix.DELIVERY){
			String lin = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao);
			if(!Util.stringNullOrEmpty(lin)) {
				List<String> lst = quebrarStringEmLinhasDoMesmoTamanho(lin, getTamanhoNormal());
				if (!Util.listNullOrEmpty(lst)) {
					linhas.add("");
					for (String s : lst) {
						linhas.add(s);
					}
				}
			}
		}
		
		return linhas;
	}
	
	/**
	 * Keeps every item whose rodízio type is not ITEM_RODIZIO, in its original order, in a new
	 * list so the caller's list is not changed.
	 */
	private List<ContaClienteItem> filtrarItensRodizio(List<ContaClienteItem> itens) {
		List<ContaClienteItem> finalLista = new ArrayList<>(itens.size());
		for (ContaClienteItem i : itens) {
			if (i.getTipoRodizio() != TipoProdutoRodizio.ITEM_RODIZIO)
				finalLista.add(i);
		}
		
		return finalLista;
	}

	/**
	 * Monta a lista com os itens do pedido.
	 */
	public List<String> getLinhasItensRelatorioGerencial(ContaCliente conta, List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
		
		// The table header goes in first, so index 0 is always the opening separator line that is
		// adjusted at the end.
		List<String> listaFinal = new ArrayList<>();
		int indicePropositalmenteObsoleto = listaFinal.size();
		List<ItemImpressao> listaItens = new ArrayList<>();

		// 1 - Transforma a lista de ContaClienteItem em uma lista de ItemImpressao (muito menos pesado),
		//     já preenchendo os campos que são Strings formatadas e prontas para impressao,
		//     deixando somente para definir os tamanhos depois.
		for(ContaClienteItem item : itens) {
			// Cancelled items are shown only in PAF mode, where they later get an extra
			// cancellation line.
			if(!isPaf && item.isCancelado())// Não mostrar se não for PAF.
				continue;
			
			boolean cancelado = item.isCancelado();
			boolean transferido = (item.getNumeroContaTransferida() > 0);
			long numContaTransferida = item.getNumeroContaTransferida();

			String opcionais = item.getOpcionaisStr(!imprimirOpcionaisSemValorConferencia, this.modeloImpressora);
			String combinados = item.getCombinadosOpcionaisStr(!imprimirOpcionaisSemValorConferencia, this.modeloImpressora);
			BigDecimal valorOpcionais = ContaClienteItemRN.getInstance().getValorTotalOpcionais(item);
			// The item's printed total leaves out its optionals, which get their own value on the
			// last optional line; the cancellation line uses the full total instead.
			BigDecimal valorTotal = item.getValorTotal().subtract(valorOpcionais);
			BigDecimal valorDesconto = BigDecimal.ZERO;
			if(!Util.bigDecimalNullOrZero(item.getDescontoPromocao()))
				valorDesconto = item.getDescontoPromocao();
			
			String qtd = 	Util.formataNumero(item.getQuantidade(), 
							Util.getMascaraQuantidade(item.getDecimaisQuantidade()), 0);
			String qtdPaga = 	Util.formataNumero(item.getQuantidadePaga(), 
					Util.getMascaraQuantidade(item.getDecimaisQuantidade()), 0);
			
			ItemImpressao itl = new ItemImpressao();
			itl.produto = 				item.getNomeProduto();
			itl.quantidade = 			XorStringDecoderB.decode("") + qtd;
			itl.quantidadePaga = 		XorStringDecoderB.decode("") + qtdPaga;
			itl.unitario = 				XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getPrecoUnitario(), "");
			itl.total = 				XorStringDecoderB.decode("") + Util.bigDecimal2String(valorTotal, "");
			itl.valorOpcionaisFormatado =	XorStringDecoderB.decode("") + Util.bigDecimal2String(valorOpcionais, "");
			itl.valorOpcionais = 		valorOpcionais;
			itl.valorCancelado = 		XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getValorTotal(),"");
			itl.valorDesconto = 		XorStringDecoderB.decode("") + Util.bigDecimal2String(valorDesconto,"");
			itl.desconto = 				valorDesconto.compareTo(BigDecimal.ZERO) > 0;
			itl.cancelado = 			cancelado;
			itl.opcionais = 			opcionais;
			itl.combinados = 			combinados;
			itl.transferido =			transferido;
			itl.numContaTransferida = 	numContaTransferida;

			listaItens.add(itl);
		}
		
		// Column titles; the product title is empty, so its reserved width is one character.
		String[] colsTit = new String[]{"",
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")};// Títulos colunas.
		
		// Each column's width is the longest formatted value among the items, raised to the title
		// length plus one separator character.
		int[] colsTam = new int[INDICE_COLUNA_MAX];// Tamanhos colunas.
		colsTam[INDICE_COLUNA_PRODUTO] = 0;// O tamanho da coluna de Produto é o que sobrar, então não conta.
		for(int i = 0; i < listaItens.size(); i++){
			ItemImpressao itl = listaItens.get(i);
			colsTam[INDICE_COLUNA_PRODUTO] = Math.max(colsTam[INDICE_COLUNA_PRODUTO], itl.produto.length());
			colsTam[INDICE_COLUNA_QUANTIDADE] = Math.max(colsTam[INDICE_COLUNA_QUANTIDADE], itl.quantidade.length());
			colsTam[INDICE_COLUNA_QUANTIDADE_PAGA] = Math.max(colsTam[INDICE_COLUNA_QUANTIDADE_PAGA], itl.quantidadePaga.length());
			colsTam[INDICE_COLUNA_VALOR] = Math.max(colsTam[INDICE_COLUNA_VALOR], itl.unitario.length());
			colsTam[INDICE_COLUNA_TOTAL] = Math.max(colsTam[INDICE_COLUNA_TOTAL], itl.total.length());
		}
		
		// Garantir que o espaço para os cabeçalhos seja reservado.
		// Porque, é importante ter o tamanho maior entre o cabeçalho e a informação.
		for(int i = 0; i < INDICE_COLUNA_MAX; i++) {
			// Título mais um caractere de separação.
			int limite = colsTit[i].length() + 1;
			colsTam[i] = Math.max(colsTam[i], limite);
		}
		
		// Monta as linhas.
		int tamanhoParaCondensar = getTamanhoCondensadoSeConfigurado();
		// The product column gets whatever width remains; for example a width of 48 with columns
		// of 5, 5, 8 and 9 leaves 21.
		int tamCol1 = tamanhoParaCondensar - ( colsTam[INDICE_COLUNA_QUANTIDADE] 
				+ colsTam[INDICE_COLUNA_QUANTIDADE_PAGA] + colsTam[INDICE_COLUNA_VALOR] + colsTam[INDICE_COLUNA_TOTAL] );
		// Formata cada campo da linha do item, de acordo com as colunas criadas.
		String colunaQuantidade =		Util.padr(colsTit[INDICE_COLUNA_QUANTIDADE], colsTam[INDICE_COLUNA_QUANTIDADE]);
		String colunaQuantidadePaga =	Util.padr(colsTit[INDICE_COLUNA_QUANTIDADE_PAGA], colsTam[INDICE_COLUNA_QUANTIDADE_PAGA]);
		String colunaValor = 			Util.padr(colsTit[INDICE_COLUNA_VALOR], colsTam[INDICE_COLUNA_VALOR]);
		String colunaTotal = 			Util.padr(colsTit[INDICE_COLUNA_TOTAL], colsTam[INDICE_COLUNA_TOTAL]);
		String colunaProduto = 			Util.padl(colsTit[INDICE_COLUNA_PRODUTO], tamCol1);
		listaFinal.add(Util.replicate('-', getTamanhoCondensadoSeConfigurado()));
		listaFinal.add(colunaProduto + colunaQuantidade + colunaQuantidadePaga + colunaValor + colunaTotal);
		listaFinal.add(Util.replicate('-', getTamanhoCondensadoSeConfigurado()));

		// adiciona os itens, já formatados:
		for(int i = 0; i < listaItens.size(); i++) { 
			ItemImpressao itl = listaItens.get(i);
			String tagZebrado = "";
			// The zebra parity comes from the instance counter, so it continues from the previous
			// call instead of restarting at each table.
			itemAtual++;
			if (itemAtual % 2 == 0)
				tagZebrado = "";
			
			// Obter linhas para imprimir os opcionais.
			final List<String> opcionaisList = new ArrayList<>();
			{
				// Optionals are wrapped to the product column width, except on SmartPOS, where the
				// text already holds line breaks and is only split at them, with a fixed width of
				// 38.
				int tamanhoParaOpcionais = tamCol1;
				if (ModeloImpressoraNaoFiscal.SMART_POS == this.modeloImpressora) {
					tamanhoParaOpcionais = 38; // Largura fixa no SmartPOS.
				}
				if (!Util.stringNullOrEmpty(itl.opcionais)) {
					opcionaisList.addAll(
							ModeloImpressoraNaoFiscal.SMART_POS == this.modeloImpressora 
							? Arrays.asList(itl.opcionais.split("\n")) // Separa as linhas já quebradas.
							: quebrarStringEmLinhasDoMesmoTamanho(itl.opcionais, tamanhoParaOpcionais) // Quebra o texto na largura da coluna.
					);
				}
				if (!Util.stringNullOrEmpty(itl.combinados)) {
					opcionaisList.addAll(
							ModeloImpressoraNaoFiscal.SMART_POS == this.modeloImpressora
							? Arrays.asList(itl.combinados.split("\n")) // Separa as linhas já quebradas.
							: quebrarStringEmLinhasDoMesmoTamanho(itl.combinados, tamanhoParaOpcionais) // Quebra o texto na largura da coluna.
					);
				}
			}

			// Na primeira coluna, as linhas do nome do item e com valores.
			{
				// Colunas:
				String colunaTotalDoItem = 			Util.padr(itl.total, colsTam[INDICE_COLUNA_TOTAL]);
				String colunaValorUnitDoItem = 		Util.padr(itl.unitario, colsTam[INDICE_COLUNA_VALOR]);
				String colunaQuantidadeDoItem = 	Util.padr(itl.quantidade, colsTam[INDICE_COLUNA_QUANTIDADE]);
				String colunaQuantidadePagaDoItem = Util.padr(itl.quantidadePaga, colsTam[INDICE_COLUNA_QUANTIDADE_PAGA]);
				
				String nomeItem = itl.produto;
				
				// Primeira coluna: (não usa padl porque ela pode vir quebrada, list)
				// Itens maiores devem ser quebrados.
				while(nomeItem.length() > tamCol1) {
					List<String> listaQuebrada = 	quebrarStringEmLinhasDoMesmoTamanho(nomeItem, tamCol1);
					String linhaCompleta = tagZebrado + listaQuebrada.get(0) + 
							colunaQuantidadeDoItem + colunaQuantidadePagaDoItem + colunaValorUnitDoItem + colunaTotalDoItem;
					listaFinal.add(linhaCompleta);
					for(int j = 1; j < listaQuebrada.size(); j++) {
						linhaCompleta = tagZebrado + listaQuebrada.get(j);
						listaFinal.add(linhaCompleta);
					}
					break;
				}

				// Itens menores ou iguais ao tamanho da coluna não devem ser quebrados:
				if(nomeItem.length() <= tamCol1) {
					String nomeItemFormatado = Util.padl(nomeItem, tamCol1);
					String linhaCompleta = tagZebrado + nomeItemFormatado + colunaQuantidadeDoItem + 
							colunaQuantidadePagaDoItem + colunaValorUnitDoItem + colunaTotalDoItem;
					listaFinal.add(linhaCompleta);
				}
				
				// Nos opcionais escreve dentro da mesma coluna; o valor vai na última linha.
				for (int o = 0, no = opcionaisList.size(); o < no; o++) {
					String opcional = opcionaisList.get(o);
					String linhaCompleta;
					// Only the last optional line carries the total value of the optionals, padded
					// so the line fills the table width; for example a 30-character optional at
					// width 48 leaves an 18-character value field.
					if (o == no - 1 && !Util.bigDecimalNullOrZero(itl.valorOpcionais)) 
						linhaCompleta = tagZebrado + opcional + 
							Util.padr(itl.valorOpcionaisFormatado, tamanhoParaCondensar - opcional.length());
					else 
						linhaCompleta = tagZebrado + opcional;
					listaFinal.add(linhaCompleta);
				}
			}
			
			// Procesa o item cancalado depois dos opcionais (como um outro do item):
			if(itl.cancelado) { 
				String tagEXP = XorStringDecoderB.decode("");
				listaFinal.add(tagZebrado + tagEXP + Util.padr(itl.valorCancelado, tamanhoParaCondensar - tagEXP.length()));
			}else {
				if(itl.desconto) { 
					String tagEXP = XorStringDecoderB.decode("");
					listaFinal.add(tagZebrado + tagEXP + Util.padr(itl.valorDesconto, tamanhoParaCondensar - tagEXP.length()));
				}
			}
			
			// The transfer line is printed only when the setting allows it, and its label depends
			// on whether the account is a mesa.
			if(itl.transferido && imprimirTransferencias) { 
				String tagTransferido = "";
				if(conta.getTipoPedido() == TipoPedidoEvlarix.MESA){
					tagTransferido = XorStringDecoderB.decode("");
				}else{
					tagTransferido = XorStringDecoderB.decode("");
				}
				listaFinal.add(tagZebrado + XorStringDecoderB.decode("") + tagTransferido + itl.numContaTransferida);
			}
		}

		// The first and last lines are rewritten off ECF; the list always holds at least the three
		// header lines, so both indexes are valid.
		if (!isECF) {
			// Ajusta linhas de abertura e fechamento
			int idxAuxiliar = listaFinal.size() - 1;
			listaFinal.set(indicePropositalmenteObsoleto, "" + listaFinal.get(indicePropositalmenteObsoleto));
			listaFinal.set(idxAuxiliar, listaFinal.get(idxAuxiliar) + "");
		}

		return listaFinal;
	}

	/**
	 * Adiciona as linhas adicionais:
	 * 	Garçom, Cliente, CPF/CNPJ, Telefone, endereço de entrega e número de pessoas
	 */
	public void addDadosContaEvlaRixRelatorioGerencial(Sessao sessao, ContaCliente conta, Entidade cliente, List<String> linhas) {
		// The waiter identification mode is read per branch; in per-item mode every waiter linked
		// to the account is listed, and otherwise only the account's single waiter is listed, if
		// found.
		String modoIdentificacaoGarcom = PdvConfGlobalRN.getInstance().getString("", 
				ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId(), sessao.getIdFilial());
		if((ModoIdentificacaoGarcomGourmet) EnumUtils.getPorId(ModoIdentificacaoGarcomGourmet.class, modoIdentificacaoGarcom) == ModoIdentificacaoGarcomGourmet.POR_ITEM){
			List<Entidade> garcons = getGarconsConta(conta.getId());		
			if(garcons.size() > 0) {
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + garcons.get(0).getNome(), getTamanhoNormal()));
				if(garcons.size() > 1) {
					for (int i = 1; i < garcons.size(); i++) {
						linhas.addAll(wrapToList(XorStringDecoderB.decode("") + garcons.get(i).getNome(), getTamanhoNormal()));
					}
				}
			}
		}else {
			Entidade garcom = EntidadeRN.getInstance().buscarPorId(conta.getIdGarcom());
			if(garcom != null) {
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + garcom.getNome(), getTamanhoNormal()));
			}
			
		}

		
		if(cliente != null) {
			String telefoneClienteCfe = "";
			// A phone type of 0 selects the landline; any other value selects the mobile number.
			if(cliente.getTipoTelefone() == 0) {
				telefoneClienteCfe = cliente.getTelefone();
			}else {
				telefoneClienteCfe = cliente.getCelular();
			}
			addClienteCPFTelefone(cliente.getNome(), cliente.getCnpjCpf(), telefoneClienteCfe, linhas);
			Endereco endereco = EvlarixHelper.getEnderecoPedido(conta, cliente);
			// Address lines are added only for delivery orders with a resolved address; the city
			// and state line needs both lookups to succeed.
			if(conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY && endereco != null) {
				Cidade cidade = CidadeRN.getInstance().buscarPorId(endereco.getIdCidade());
				Estado estado = EstadoRN.getInstance().buscarPorId(endereco.getIdEstado());
				linhas.add(XorStringDecoderB.decode("") + endereco.getCep());
				if(cidade != null && estado != null) {
					linhas.add(XorStringDecoderB.decode("") + cidade.getNome() + XorStringDecoderB.decode("") + estado.getCodigo());
				}
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + endereco.getEndereco() + XorStringDecoderB.decode("") + endereco.getNumero(), getTamanhoNormal()));
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + endereco.getComplemento(), getTamanhoNormal()));
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + endereco.getReferencia(), getTamanhoNormal()));
				linhas.addAll(wrapToList(XorStringDecoderB.decode("") + endereco.getBairro(), getTamanhoNormal()));
				linhas.add(XorStringDecoderB.decode("") + cliente.getTipoPessoa().getDescricao());
			}
		}else {
			// Without a registered client, the name, document and phone typed on the account are
			// used instead.
			addClienteCPFTelefone(conta.getNomeCliente(), conta.getDocumento(), conta.getTelefone(), linhas);
		}
		
		if(conta.getNumeroPessoas() > 1){
			linhas.add(XorStringDecoderB.decode("") + conta.getNumeroPessoas());
		}
	}


	/**
	 * The name is printed only when present, wrapped at the normal width and bolded; the document
	 * line is always printed, using fixed text when empty; the phone is printed only if it is
	 * non-empty after formatting.
	 */
	private void addClienteCPFTelefone(String nomeCliente, String cpfCnpj, String telefone, List<String> linhas) {
		if(!Util.stringNullOrEmpty(nomeCliente)){
			for (String s : wrapToList(XorStringDecoderB.decode("") + nomeCliente, getTamanhoNormal())) {
				linhas.add(getTagNegrito() + s);
			}
		}

		if(Util.stringNullOrEmpty(cpfCnpj)) {
			cpfCnpj = XorStringDecoderB.decode("");
		}else {
			cpfCnpj = Util.formataCpfCnpj(cpfCnpj);
		}
					
		linhas.add(getTagNegrito() + XorStringDecoderB.decode("") + cpfCnpj);

		telefone = Util.formatarTelefoneGourmet(telefone);
		if(!Util.stringNullOrEmpty(telefone)) {
			linhas.add(XorStringDecoderB.decode("") + telefone);
		}
		
	}
	
	/**
	 * Resolves the waiter ids linked to the account into entities, skipping ids that find no
	 * entity, and keeps the order returned by getIdGarcomConta.
	 */
	public static List<Entidade> getGarconsConta(Long idConta) {
		EntidadeRN e = EntidadeRN.getInstance();
		List<Entidade> garcons = new ArrayList<>();
		Collection<Long> idGarcoms = ContaClienteRN.getInstance().getIdGarcomConta(idConta);
		for(Long idGarcom : idGarcoms){
			Entidade garcom = e.buscarPorId(idGarcom);
			if(garcom != null){
				garcons.add(garcom);
			}
		}		
		return garcons;
	}

	/**
	 * Wraps the text at the given width and then pads each piece to that width with Util.padl;
	 * setting items works because the list returned by Arrays.asList allows set but not add.
	 */
	public static List<String> quebrarStringEmLinhasDoMesmoTamanho(String texto, int tamanhoLinha){
		List<String> quebras = wrapToList(texto, tamanhoLinha);
		for(int i = 0; i < quebras.size(); i++){
			quebras.set(i, Util.padl(quebras.get(i), tamanhoLinha));
		}
		return quebras;
	}
	
	private static List<String> wrapToList(String text, int wrapLength) {
		return Arrays.asList(wrapToArray(text, wrapLength));
	}
	
	/**
	 * The text must be non-null, since wrap returns null for null and split is then called on it.
	 */
	private static String[] wrapToArray(String text, int wrapLength) {
		return wrap(text, wrapLength).split("\n");
	}

	/**
	 * Breaks text into newline-separated pieces no longer than wrapLength, preferring the last
	 * space within reach and cutting words that have no space; for example "abc def ghi" at width
	 * 5 gives "abc\ndef\nghi", and "abcdefgh" at width 3 gives "abc\ndef\ngh".
	 */
	private static String wrap(String text, int wrapLength) {
		String newline = "\n";

		if (text == null) {
			return null;
		}

		// Widths below 1 are raised to 1 so that offset always advances and the loop ends.
		if (wrapLength < 1) {
			wrapLength = 1;
		}

		int inputLineLength = text.length();
		int offset = 0;
		StringBuffer wrappedLine = new StringBuffer(inputLineLength + 32);

		while (inputLineLength - offset > wrapLength) {
			// Leading spaces at the start of a piece are skipped, so a wrapped line never starts
			// with a space.
			if (text.charAt(offset) == ' ') {
				offset++;
				continue;
			}
			// Searches backward from the end of the allowed width; a space found at or after
			// offset becomes the break and is dropped from the output.
			int spaceToWrapAt = text.lastIndexOf(' ', wrapLength + offset);

			if (spaceToWrapAt >= offset) {
				wrappedLine.append(text.substring(offset, spaceToWrapAt));
				wrappedLine.append(newline);
				offset = spaceToWrapAt + 1;

			} else {
				wrappedLine.append(text.substring(offset, wrapLength + offset));
				wrappedLine.append(newline);
				offset += wrapLength;
			}
		}

		// The remainder, at most wrapLength characters, is appended without a trailing newline.
		wrappedLine.append(text.substring(offset));

		return wrappedLine.toString();
	}
	
	/**
	 * Widths are read from colunas: slot 2 is the expanded width, slot 1 the normal width and slot
	 * 0 the condensed width.
	 */
	private int getTamanhoExpandido(){ return (this.colunas[INDICE_COLUNA_QUANTIDADE_PAGA]); }
	private int getTamanhoNormal(){ return (this.colunas[INDICE_COLUNA_QUANTIDADE]); }
	private int getTamanhoCondensado(){ return this.colunas[INDICE_COLUNA_PRODUTO]; }
	private String getTagCondensado(){ return this.isECF ? "" : ""; }
	/**
	 * The item table uses the condensed width and tag only when condensed NFC-e items were enabled
	 * in the constructor.
	 */
	private int getTamanhoCondensadoSeConfigurado() { return this.imprimirItensCondensadosNfce ? getTamanhoCondensado() : getTamanhoNormal(); }
	private String getTagCondensadoSeConfigurado() { return this.imprimirItensCondensadosNfce ? getTagCondensado() : ""; }
	private String padr(BigDecimal bi, int tamanhoCampo) { return Util.padr(formatarNumero(bi), tamanhoCampo); }

	/**
	 * Null values print as zero, using the two-decimal price mask.
	 */
	private String formatarNumero(BigDecimal valor) {
		if( valor == null)
			valor = BigDecimal.ZERO;
		return Util.bigDecimal2String(valor, Util.getMascaraPreco(2));
	}
	
	private String getTagExp(){ return this.isECF ? "" : ""; }
	private String getTagNegrito(){ return this.isECF ? "" : ""; }
	/**
	 * The value is padded to the normal width minus the label length, so the label and value
	 * together fill one line; for example a 10-character label at width 48 leaves a 38-character
	 * value field.
	 */
	private void imprimirValorADireita(String tag, BigDecimal valor, List<String> linhas){ 
		linhas.add(tag + padr(valor, getTamanhoNormal() - tag.length())); 
	}
	/**
	 * Same as imprimirValorADireita, but the line is bold and expanded, and the value is padded
	 * against the expanded width from colunas[2].
	 */
	private void imprimirValorExpADireita(String tag, BigDecimal valor, List<String> linhas){ 
		linhas.add(getTagNegrito() + getTagExp() + tag + padr(valor, getTamanhoExpandido() - tag.length())); 
	}
	/**
	 * On ECF, text is centred with leading spaces; for example a 10-character text at width 48
	 * gets 24 - 5 = 19 spaces, while non-ECF output adds no spaces.
	 */
	private String centralizar(String conteudo){ 
		if( this.isECF ){
			int tamConteudo = conteudo.length();
			return Util.replicate(' ', getTamanhoNormal()/2 - tamConteudo/2) + conteudo; 
		}else{
			return "" + conteudo; 
		}
	}
}
