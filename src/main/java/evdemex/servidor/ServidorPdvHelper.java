/*
 * Gives the PDV server two shared services through one instance: operation numbers per filial, and
 * a DocumentoEletronicoRequest filled with the filial's location and CFOPs. Numbering combines the
 * largest number stored in the operation table with an in-memory map of numbers already handed
 * out, all under the instance lock. Document setup looks up the state, city and country, and
 * resolves each CFOP id to a NaturezaOperacao. Only the sale CFOPs can fail, and only when the
 * caller asks for them.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.CfopDocFiscal;

import unnamed.XorStringDecoderB;

/**
 * Serviços do servidor do PDV usados por mais de uma função: a numeração das operações dos PDVs sem ECF e a
 * montagem dos dados da filial para a emissão de um documento eletrônico.
 */
public final class ServidorPdvHelper {

    /**
     * There is a single instance, so the synchronized numbering and the ultimoNumero map are
     * shared by every caller in this process.
     */
    private static final ServidorPdvHelper INSTANCE = new ServidorPdvHelper();

    // último número entregue por filial, para que dois PDVs não recebam o mesmo antes de gravarem a operação
    private final Map<String, Integer> ultimoNumero = new ConcurrentHashMap<>();

    private ServidorPdvHelper() {
    }

    public static ServidorPdvHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Próximo número de operação da filial e a data e hora do servidor, que o PDV usa como início da operação.
     */
    public synchronized Map<String, String> gerarNumeracaoOperacao(Sessao sessao) throws UnicoMensagemUsuarioException {
        // A session without a filial code can't be numbered, so it is refused before any query
        // runs.
        String filial = sessao.getCodigoFilial();
        if (Util.stringNullOrEmpty(filial)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Reads the largest stored number for this filial with a MAX over the operation table,
        // filtered by the filial code.
        USelect select = new USelect(OperacaoRN.getInstance().getTabela())
                .add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
        // Stays 0 when the query returns no row, so a filial's first operation gets 1 unless the
        // map already holds a higher number.
        int maiorGravado = 0;
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            if (sql.next()) {
                maiorGravado = sql.getInt(XorStringDecoderB.decode(""));
            }
        }
        // Takes the higher of the stored maximum and the last number handed out, plus one. With 41
        // stored and 43 handed out but not yet saved, the next is 44. With 50 stored from
        // operations saved elsewhere, it is 51. The synchronized method keeps two calls in this
        // process from computing the same value.
        int proximo = Math.max(maiorGravado, ultimoNumero.getOrDefault(filial, 0)) + 1;
        // Remembers the number before anything is saved, so the next call moves past it. The map
        // only grows and is lost on restart, when the stored maximum takes over again.
        ultimoNumero.put(filial, proximo);

        // The timestamp is taken after the number is settled and formatted as text like the
        // number, since the returned map holds only strings.
        LocalDateTime agora = DataHoraFactory.getDataHora();
        Map<String, String> numeracao = new HashMap<>();
        numeracao.put(XorStringDecoderB.decode(""), String.valueOf(proximo));
        numeracao.put(XorStringDecoderB.decode(""), Util.formataDataHora(agora, XorStringDecoderB.decode("")));
        return numeracao;
    }

    /**
     * Dados da filial da sessão para um novo documento eletrônico: filial, estado, cidade e país e os CFOPs da
     * NFC-e/SAT. Com exigirCfops, falta de CFOP de venda é erro.
     */
    public DocumentoEletronicoRequest novoDocE(Sessao sessao, boolean exigirCfops) throws UnicoMensagemUsuarioException {
        // Assumes the session carries a filial. Its state lookup feeds both the request and the
        // country fallback below.
        Filial filial = sessao.getFilial();
        Estado estadoFilial = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());

        DocumentoEletronicoRequest request = new DocumentoEletronicoRequest();
        request.setSessao(sessao);
        request.setFilial(filial);
        request.setEstadoFilial(estadoFilial);
        request.setCidadeFilial(CidadeRN.getInstance().buscarPorId(filial.getIdCidade()));
        // Without a state, or when the state's country isn't found, the country falls back to a
        // new Pais with IBGE code 1058 (Brazil), so the request never carries a null country.
        Pais paisFilial = estadoFilial == null ? null : PaisRN.getInstance().buscarPorId(estadoFilial.getIdPais());
        if (paisFilial == null) {
            paisFilial = new Pais();
            paisFilial.setNome(XorStringDecoderB.decode(""));
            paisFilial.setCodigoIbge(1058);
        }
        request.setPaisFilial(paisFilial);
        // The CFOP rules live in getCfops; exigirCfops only decides whether missing sale CFOPs
        // fail.
        request.setCfops(getCfops(filial.getParametroNfceSat(), exigirCfops));
        return request;
    }

    /**
     * With no NFC-e/SAT parameters, returns an empty CfopDocFiscal, or fails when exigir is set.
     * Otherwise the two sale CFOPs follow exigir, while the own-manufacture, own-manufacture ST
     * and service CFOPs are always optional.
     */
    private CfopDocFiscal getCfops(ParametroNfceSat parametros, boolean exigir) throws UnicoMensagemUsuarioException {
        CfopDocFiscal cfops = new CfopDocFiscal();
        if (parametros == null) {
            if (exigir) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            return cfops;
        }
        cfops.setVenda(buscarNatureza(parametros.getCfopVendaNfce(), exigir));
        cfops.setVendaSt(buscarNatureza(parametros.getCfopVendaStNfce(), exigir));
        cfops.setFabricacaoPropria(buscarNatureza(parametros.getCfopFabricacaoPropriaNfce(), false));
        cfops.setFabricacaoPropriaSt(buscarNatureza(parametros.getCfopFabricacaoPropriaStNfce(), false));
        cfops.setServico(buscarNatureza(parametros.getCfopServico(), false));
        return cfops;
    }

    private NaturezaOperacao buscarNatureza(Long id, boolean obrigatoria) throws UnicoMensagemUsuarioException {
        // A null or zero id skips the lookup, and an id that finds no record also gives null.
        // Either way, a required CFOP then fails with the id appended to the message, for example
        // null or 0 for a blank setting.
        NaturezaOperacao natureza = Util.longNullOuZero(id) ? null : NaturezaOperacaoRN.getInstance().buscarPorId(id);
        if (natureza == null && obrigatoria) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + id);
        }
        return natureza;
    }
}
