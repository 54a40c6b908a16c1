/*
 * Sends a daily sales closing to the remote API and then marks the closing record as sent. The map
 * groups branches by the API key and store document they share; for each entry one client is built
 * from that pair and one request carries every branch's count and net total of the day's
 * non-cancelled sales. The date comes from the record when it is a FechamentoCresceVendas with a
 * date, otherwise today. The record is updated only after every entry was sent without an
 * exception.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoCresceVendas;
import br.telnerio.commons.modulo.pdv.regranegocio.FechamentoCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Envio do fechamento das vendas das filiais para a CresceVendas: para cada loja da API (chave da API e CNPJ da
 * loja), as vendas concluídas do dia de cada filial dela (quantidade e valor). Enviadas todas as lojas, o fechamento
 * deixa de estar pendente.
 */
public class EnvioFechamentoCresceVendas {

    /**
     * The key holds the API key in V1 and the store document in V2; the value lists the branches
     * reported under that pair.
     */
    private final Map<DoubleKeyMap, List<Filial>> filiais;
    /**
     * Typed as Object; only a FechamentoCresceVendas instance supplies the date and gets marked as
     * sent, while anything else, including null, falls back to today and is left untouched.
     */
    private final Object fechamento;

    public EnvioFechamentoCresceVendas(Map<DoubleKeyMap, List<Filial>> filiais, Object fechamento) {
        this.filiais = filiais;
        this.fechamento = fechamento;
    }

    public Map<DoubleKeyMap, List<Filial>> getFiliais() {
        return filiais;
    }

    public Object getFechamento() {
        return fechamento;
    }

    public void enviar() throws UnicoMensagemUsuarioException {
        // o dia do fechamento; sem ele, o de hoje
        LocalDate data = fechamento instanceof FechamentoCresceVendas && ((FechamentoCresceVendas) fechamento).getData() != null
                ? ((FechamentoCresceVendas) fechamento).getData() : DataHoraFactory.getData();
        // A null map sends nothing but still lets the record be marked below.
        if (filiais != null) {
            for (Map.Entry<DoubleKeyMap, List<Filial>> loja : filiais.entrySet()) {
                // String.valueOf turns a null key part into the text "null" instead of failing;
                // the key is trimmed and the document reduced to digits, as in
                // ClientCresceVendasFactory.
                ClientCresceVendas client = new ClientCresceVendas(String.valueOf(loja.getKey().getV1()).trim(), Util.apenasNumeros(String.valueOf(loja.getKey().getV2())));
                FechamentoLojaCresceVendas dados = new FechamentoLojaCresceVendas(data);
                for (Filial filial : loja.getValue()) {
                    // One query per branch; each branch appears in stores even without sales, with
                    // quantity 0 and value zero.
                    dados.stores.add(buscarVendasDia(filial, data));
                }
                // An exception here aborts the remaining entries and skips the update below,
                // leaving the record pending even though earlier entries were already sent.
                client.enviarDados(XorStringDecoderB.decode(""), dados);
            }
        }

        // Records without an id are not updated.
        if (fechamento instanceof FechamentoCresceVendas && ((FechamentoCresceVendas) fechamento).getId() != null) {
            FechamentoCresceVendas enviado = (FechamentoCresceVendas) fechamento;
            enviado.setPendente(false);
            FechamentoCresceVendasRN.getInstance().alterar(enviado, Contexto.getInstance().getSessao());
        }
    }

    /** Quantidade e valor líquido das vendas concluídas da filial no dia. */
    private FilialFechamentoCresceVendas buscarVendasDia(Filial filial, LocalDate data) {
        FilialFechamentoCresceVendas vendas = new FilialFechamentoCresceVendas();
        vendas.store = filial.getCodigo();
        USelect select = new USelect(OperacaoRN.getInstance().getTabela());
        // COUNT and SUM over the same filtered rows give a single result row; under standard SQL
        // the SUM is null when no row matches.
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), ""));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getCodigo()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
        // Both the sale type and the pre-sale unload type count as sales for the closing.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()));
        // as vendas canceladas não entram
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            // The guard keeps the field defaults if no row comes back.
            if (sql.next()) {
                vendas.quantity = sql.getInt(1);
                BigDecimal valor = sql.getBigDecimal(2);
                // A day without sales gives a null SUM, stored as zero, so the branch is sent with
                // quantity 0 and value 0.
                vendas.value = valor != null ? valor : BigDecimal.ZERO;
            }
        }
        return vendas;
    }

    /** Fechamento de uma loja no formato da API: data e vendas de cada filial. */
    public static class FechamentoLojaCresceVendas {
        public LocalDate date;
        public List<FilialFechamentoCresceVendas> stores = new ArrayList<>();

        public FechamentoLojaCresceVendas(LocalDate date) {
            this.date = date;
        }
    }

    /** Vendas do dia de uma filial: código, quantidade de vendas e valor vendido. */
    public static class FilialFechamentoCresceVendas {
        public String store;
        public int quantity;
        /**
         * Starts at zero so a branch without a result row still sends a number.
         */
        public BigDecimal value = BigDecimal.ZERO;
    }
}
