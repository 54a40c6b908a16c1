package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import unnamed.XorStringDecoderB;

public class RelatorioControleSupervisorGourmet extends AbstractRelatorio {

	/**
	 * Gera o relatório de controle do supervisor gourmet
	 *
	 * @param saida         objeto de saída do relatório
	 * @param dataInicio    data inicial do período
	 * @param dataFim       data final do período
	 * @param codigoUsuario código do usuário, ou {@code null} para todos
	 * @param outrasLiberacoes {@code true} para "Outras Liberações",
	 *                         {@code false} para "Descontos"
	 * @return remessa do relatório gerado
	 * @throws UnicoMensagemUsuarioException em caso de erro na geração do relatório
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, LocalDateTime dataInicio, LocalDateTime dataFim, Long codigoUsuario, boolean outrasLiberacoes) throws UnicoMensagemUsuarioException {
		// Decide qual relatório gerar com base no tipo solicitado
		if (outrasLiberacoes) {
			return geraRelatorioOutrasLiberacoes(saida, dataInicio, dataFim, codigoUsuario);
		} else {
			return geraRelatorioDescontos(saida, dataInicio, dataFim, codigoUsuario);
		}
	}

	/**
	 * Gera o relatório de "Outras Liberações" (excluindo descontos)
	 *
	 * @param saida         objeto de saída do relatório
	 * @param dataInicio    data inicial
	 * @param dataFim       data final
	 * @param codigoUsuario código do usuário, ou {@code null} para todos
	 * @return remessa do relatório gerado
	 * @throws UnicoMensagemUsuarioException em caso de erro
	 */
	@SneakyThrows
	private Remessa geraRelatorioOutrasLiberacoes(SaidaRelatorio saida, LocalDateTime dataInicio, LocalDateTime dataFim, Long codigoUsuario) throws UnicoMensagemUsuarioException {

		// Inicializa o visualizador do relatório
		UViewer viewer = new UViewer(
				saida,
				XorStringDecoderB.decode(""),
				new int[]{}
		);

		// Define a fonte do relatório
		viewer.setFonte(new Font(Font.BOLD, 8.0f, Font.NORMAL));

		// Inicia a geração do relatório
		viewer.inicioRelatorio();
		viewer.inicioTitulo();

		// Títulos das colunas do relatório
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();

		String ultimoGrupo = "";

		// Monta a query filtrando por usuário e data
		USelect select = getSelect(dataInicio, dataFim, codigoUsuario, true);

		try (Sql sql = new Sql(select)) {
			sql.executaQuery();

			// Itera sobre os resultados da query
			while (sql.next()) {
				// Extrai os dados da linha atual
				TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")));
				Long codigoPedido = sql.getLong(XorStringDecoderB.decode(""));
				String codigoUsuarioLinha = sql.getString(XorStringDecoderB.decode(""));
				String nomeUsuario = sql.getString(XorStringDecoderB.decode(""));
				String codigoSupervisor = sql.getString(XorStringDecoderB.decode(""));
				String nomeSupervisor = sql.getString(XorStringDecoderB.decode(""));
				String dataHoraFormatada = sql.getDateTime(XorStringDecoderB.decode("")).format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
				TipoLiberacaoSupervisorGourmet tipoLiberacao = EnumUtils.getPorId(TipoLiberacaoSupervisorGourmet.class, sql.getInt(XorStringDecoderB.decode("")));
				String detalhes = montarDetalhes(tipoLiberacao, sql);

				// Quebra por grupo de usuário
				if (!ultimoGrupo.equals(codigoUsuarioLinha)) {
					viewer.saltaLinha();
					viewer.escreveTexto(XorStringDecoderB.decode("") + codigoUsuarioLinha + XorStringDecoderB.decode("") + nomeUsuario);
					viewer.fimLinha();
					viewer.saltaLinha();
					ultimoGrupo = codigoUsuarioLinha;
				}

				// Escreve os dados nas colunas
				viewer.inicioLinha();
				if (codigoPedido != null) {
					viewer.escreveColuna(tipoPedido.getDescricao());
					viewer.escreveColuna(String.valueOf(codigoPedido));
				} else {
					viewer.escreveColuna("");
					viewer.escreveColuna("");
				}

				viewer.escreveColuna(codigoSupervisor + XorStringDecoderB.decode("") + nomeSupervisor);
				viewer.escreveColuna(dataHoraFormatada);
				viewer.escreveColuna(tipoLiberacao.getDescricao());
				viewer.escreveColuna(detalhes);

				// Adiciona valor cancelado se for do tipo específico
				if (tipoLiberacao == TipoLiberacaoSupervisorGourmet.CANCELAR_CONTA ||
						tipoLiberacao == TipoLiberacaoSupervisorGourmet.CANCELAR_ITEM) {

					BigDecimal valorCancelado = sql.getBigDecimal(XorStringDecoderB.decode(""));
					viewer.escreveColuna(valorCancelado);
				} else {
					viewer.escreveColuna(""); // Célula vazia se não houver valor cancelado
				}

				viewer.fimLinha();
			}
		}

		// Finaliza e retorna o relatório
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Gera o relatório de "Descontos" (somente liberações de desconto)
	 *
	 * @param saida         objeto de saída do relatório
	 * @param dataInicio    data inicial
	 * @param dataFim       data final
	 * @param codigoUsuario código do usuário, ou {@code null} para todos
	 * @return remessa do relatório gerado
	 * @throws UnicoMensagemUsuarioException em caso de erro
	 */
	@SneakyThrows
	private Remessa geraRelatorioDescontos(SaidaRelatorio saida, LocalDateTime dataInicio, LocalDateTime dataFim, Long codigoUsuario) throws UnicoMensagemUsuarioException {

		// Inicializa o visualizador do relatório
		UViewer viewer = new UViewer(
				saida,
				XorStringDecoderB.decode(""),
				new int[]{}
		);

		viewer.setFonte(new Font(Font.BOLD, 8.0f, Font.NORMAL));

		viewer.inicioRelatorio();
		viewer.inicioTitulo();

		// Títulos das colunas
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo("", false);

		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();

		String ultimoGrupo = "";
		// Monta o select apenas com liberações de desconto
		USelect select = getSelect(dataInicio, dataFim, codigoUsuario, false);

		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			while (sql.next()) {
				TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")));
				Long codigoPedido = sql.getLong(XorStringDecoderB.decode(""));

				// Quantidade lida com o número de casas decimais informado na própria linha
				BigDecimal quantidade = sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decode("")));
				BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal valorFinalProduto = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""));

				String codigoUsuarioLinha = sql.getString(XorStringDecoderB.decode(""));
				String nomeUsuario = sql.getString(XorStringDecoderB.decode(""));
				String dataHoraFormatada = sql.getDateTime(XorStringDecoderB.decode("")).format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
				TipoLiberacaoSupervisorGourmet tipoLiberacao = EnumUtils.getPorId(TipoLiberacaoSupervisorGourmet.class, sql.getInt(XorStringDecoderB.decode("")));
				String produtoSubtotal = sql.getString(XorStringDecoderB.decode(""));

				if (!ultimoGrupo.equals(codigoUsuarioLinha)) {
					viewer.saltaLinha();
					viewer.escreveTexto(XorStringDecoderB.decode("") + codigoUsuarioLinha + XorStringDecoderB.decode("") + nomeUsuario);
					viewer.fimLinha();
					viewer.saltaLinha();
					ultimoGrupo = codigoUsuarioLinha;
				}

				viewer.inicioLinha();
				if (codigoPedido != null) {
					viewer.escreveColuna(tipoPedido.getDescricao());
					viewer.escreveColuna(String.valueOf(codigoPedido));
				} else {
					viewer.escreveColuna("");
					viewer.escreveColuna("");
				}
				viewer.escreveColuna(dataHoraFormatada);

				viewer.escreveColuna(tipoLiberacao.getDescricao()); // Razão

				if (!Util.stringNullOrEmpty(produtoSubtotal)) {
					viewer.escreveColuna(produtoSubtotal); // Produto/Subtotal
					viewer.escreveColuna(quantidade);
				} else {
					viewer.escreveColuna(""); // Produto/Subtotal
					viewer.escreveColuna("");
				}

				viewer.escreveColuna(valorTotal);
				viewer.escreveColuna(valorDesconto);
				viewer.escreveColuna(valorFinalProduto);
				viewer.fimLinha();
			}
		}

		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Método auxiliar para montar a coluna "Detalhes" de acordo com o tipo de liberação
	 *
	 * @param tipo Tipo da liberação
	 * @param sql  Instância lida
	 * @return Texto formatado com os detalhes da liberação
	 */
	private String montarDetalhes(TipoLiberacaoSupervisorGourmet tipo, Sql sql) {
		String detalhes;
		switch (tipo) {
			case ALTERAR_ITEM:
			case CANCELAR_ITEM:
			case APLICAR_DESCONTO_NO_ITEM:
			case REIMPRIMIR_ITEM:
				detalhes = XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
				break;

			case LIBERAR_MEIO_PAGAMENTO:
				String produto = sql.getString(XorStringDecoderB.decode(""));
				String formaPagamento = sql.getString(XorStringDecoderB.decode(""));

				if (!Util.stringNullOrEmpty(produto) && !Util.stringNullOrEmpty(formaPagamento)) {
					detalhes = XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + formaPagamento;
				} else {
					detalhes = XorStringDecoderB.decode("");
				}
				break;

			default:
				detalhes = sql.getString(XorStringDecoderB.decode(""));
		}
		return detalhes;
	}

	/**
	 * Monta a query SELECT baseada nos filtros recebidos
	 *
	 * @param dataInicio      data inicial
	 * @param dataFim         data final
	 * @param codigoUsuario   código do usuário, ou {@code null} para todos
	 * @param outrasLiberacoes {@code true} para "Outras Liberações",
	 *                         {@code false} para "Descontos"
	 * @return instância de {@link USelect} contendo a consulta SQL montada
	 */
	private USelect getSelect(LocalDateTime dataInicio, LocalDateTime dataFim, Long codigoUsuario, boolean outrasLiberacoes) {

		// Lista de tipos de liberação que representam descontos
		List<TipoLiberacaoSupervisorGourmet> descontos = new ArrayList<>();
		descontos.add(TipoLiberacaoSupervisorGourmet.APLICAR_DESCONTO_NO_ITEM);
		descontos.add(TipoLiberacaoSupervisorGourmet.APLICAR_DESCONTO_NO_SUBTOTAL);

		// Início da construção dinâmica da query
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));

		// Filtra por usuário, se informado
		if (codigoUsuario != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoUsuario));
		}

		// Define o tipo de condição para descontos ou outras liberações
		if (outrasLiberacoes) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, descontos));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, descontos));
		}

		// Ordenação do relatório
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return select;
	}
}
