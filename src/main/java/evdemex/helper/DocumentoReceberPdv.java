/*
 * Builds the list of open receivable documents for one client, with interest, fine and discount
 * worked out per document, and can cut the list down to a requested total. getLista first loads
 * the three encargo parameter maps, then collects the financial ids that already have pending
 * processing so they can be skipped. It then runs the main query built by getUSelect and turns
 * each row into a DocumentoReceber. Each row draws on the parameter maps, the dependant-name cache
 * and the traceability lookup, and the finished list goes through filtraPorValor. Parameter maps
 * are reloaded on every getLista call, while the dependant cache lives as long as the instance.
 */
package evdemex.helper;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.EncargoFinanceiroPdv;

import unnamed.XorStringDecoderB;

public class DocumentoReceberPdv {

    /**
     * Encargo parameters keyed by branch id, document type id and account id, filled by
     * carregarParametros; they stay null until getLista has run it.
     */
    private Map<Long, ParametroCalculoEncargo> paramFiliais;
    private Map<Long, ParametroCalculoEncargo> paramTiposDocumentos;
    private Map<Long, ParametroCalculoEncargo> paramContaCorrente;

    /**
     * Cache of entity lookups by person id; it keeps null results too, so an id that finds nothing
     * is not looked up again on later rows or later calls on the same instance.
     */
    private final Map<Long, Entidade> mapDependentes;

    public DocumentoReceberPdv() {
        this.mapDependentes = new HashMap<>();
    }

    public List<DocumentoReceber> getLista(ListaDocumentoReceberRequest listaDocumentoReceberRequest) {

        // Must run before the row loop, because getParametroCalculoEncargo reads these maps and
        // they start out null.
        carregarParametros();

        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(listaDocumentoReceberRequest.getCodigoCliente());
        Filial filial = listaDocumentoReceberRequest.getSessao().getFilial();
        ParametroCalculoEncargo parametro;

        boolean isBackColor = false;
        LocalDate vencimentoDocAtual;
        LocalDate dataCalculo;
        EncargoFinanceiro encargos;
        BigDecimal valorPago;
        int mesAnterior = 0;
        int mes;

        List<DocumentoReceber> documentos = new ArrayList<>();

        // Ids in this set have a pending receipt or processing record for the client; their rows
        // are dropped below so they are not offered again.
        Set<Long> financeirosEmProcessamento = getFinanceirosEmProcessamento(listaDocumentoReceberRequest.getCodigoCliente());

        Sql sql = new Sql(getUSelect(getIdFilial(filial),
                entidade.getId(),
                listaDocumentoReceberRequest.getTipoDocumentos(),
                listaDocumentoReceberRequest.isApenasVencidos() ? listaDocumentoReceberRequest.getData() : null));
        sql.executaQuery();

        while(sql.next()){

            // This id is the key for the skip check, the traceability lookup and the document's
            // idFinanceiro.
            Long idFinanceiro = sql.getLong("");

            if(financeirosEmProcessamento.contains(idFinanceiro)) continue;

            Long idTipoDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long idFilialDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            vencimentoDocAtual = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            dataCalculo = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));

            parametro = getParametroCalculoEncargo(idFilialDocumento,
                    idTipoDocumento,
                    sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

            // Partial calculation is asked for only when a calculation date exists and differs
            // from the due date; a null date or one equal to the due date gives false.
            boolean calcularParcial = dataCalculo != null && dataCalculo.compareTo(vencimentoDocAtual) != 0;
            // usa a data mais recente entre o vencimento e a data de cálculo
            dataCalculo = dataCalculo == null || vencimentoDocAtual.compareTo(dataCalculo) >= 0
                    ? vencimentoDocAtual
                    : dataCalculo;

            // mesAnterior starts at 0, so the first row always flips the band. Example: months 3,
            // 3, 4 give true, true, false. Only the month number is compared, so two rows in a row
            // with the same month but different years stay in one band.
            if(((mes = vencimentoDocAtual.getMonthValue()) != mesAnterior)) {
                isBackColor = !isBackColor;
                mesAnterior = mes;
            }

            encargos = FinanceiroDadoRN
                    .getInstance()
                    .calcularEncargosFinanceiros(listaDocumentoReceberRequest.getData(),
                            valor,
                            dataCalculo,
                            parametro,
                            calcularParcial);

            // Amount due is face value plus interest plus fine minus discount. Example: 100 + 2 +
            // 1 - 0.50 = 102.50.
            valorPago = valor
                    .add(encargos.getValorJuros())
                    .add(encargos.getValorMulta())
                    .subtract(encargos.getDesconto());

            EncargoFinanceiroPdv encargoFinanceiroPdv = new EncargoFinanceiroPdv();
            encargoFinanceiroPdv.setDesconto(encargos.getDesconto());
            encargoFinanceiroPdv.setJuros(encargos.getValorJuros());
            encargoFinanceiroPdv.setMulta(encargos.getValorMulta());

            DocumentoReceber doc = new DocumentoReceber();
            doc.setCodigoCliente(listaDocumentoReceberRequest.getCodigoCliente());
            doc.setTipoDocumento(String.valueOf(idTipoDocumento));
            doc.setValor(valor);
            doc.setDataVencimento(vencimentoDocAtual);
            doc.setDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            doc.setDataEmissao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            doc.setFilial(String.valueOf(idFilialDocumento));
            doc.setEncargos(encargoFinanceiroPdv);
            doc.setValorPago(valorPago);
            doc.setSeparacao(isBackColor);
            doc.setIdFinanceiro(idFinanceiro);

            doc.setNomeDependete(getNomeDependente(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), entidade));

            RastreabilidadeDocumento rastreabilidadeDocumento = FinanceiroDadoRN
                    .getInstance()
                    .getRastreabilidadeOrigem(idFinanceiro);

            // Origin fields stay unset when no traceability record exists for the financial id.
            if(rastreabilidadeDocumento != null){
                doc.setDocumentoOrigem(rastreabilidadeDocumento.getCodigoDocumento());
                doc.setDescricaoOrigem(rastreabilidadeDocumento.getTipo().getDescricao());
            }

            documentos.add(doc);

        }

        sql.close();

        // The cut is applied after every row is built, so it follows the query's order.
        return filtraPorValor(documentos, listaDocumentoReceberRequest.getValor());
    }

    /**
     * Keeps documents in list order until their running amount due reaches valorInformado, and
     * trims the last one so the total matches exactly.
     */
    private List<DocumentoReceber> filtraPorValor(List<DocumentoReceber> lista, BigDecimal valorInformado) {

        // A zero or negative requested value means no limit, and the list is returned whole.
        if (valorInformado.compareTo(BigDecimal.ZERO) <= 0)
            return lista;

        BigDecimal valorTmp = BigDecimal.ZERO;

        int indexDoc = 0;

        for(DocumentoReceber doc : lista){

            indexDoc++;

            BigDecimal anterior = valorTmp;
            valorTmp = valorTmp.add(doc.getValorPago());

            // Example: amounts 50 and 50 against 100 reach it exactly on the second document,
            // which keeps its full amount.
            if (valorTmp.compareTo(valorInformado) == 0)
                break;

            // Example: amounts 50, 30 and 40 against 100 reach 120 on the third; its valorPago
            // becomes 100 - 80 = 20. The document object in the list is changed in place.
            if (valorTmp.compareTo(valorInformado) > 0) {
                valorTmp = valorInformado.subtract(anterior);
                doc.setValorPago(valorTmp);
                break;
            }

        }

        // indexDoc counts the documents kept, including the one that reached the total. When it
        // equals the size, the original list is returned; otherwise a subList view of the first
        // indexDoc entries is returned. With four documents in the example above, three are kept.
        return indexDoc < lista.size() ? lista.subList(0, indexDoc) : lista;
    }

    /**
     * Returns a name only when the row's person differs from the client, so rows that belong to
     * the client themselves get no dependant name.
     */
    private String getNomeDependente(Long idPessoa, Entidade pessoa) {

        // A null, zero, negative or client-matching id gives null without any lookup.
        if(idPessoa == null || idPessoa.compareTo(0L) <= 0 || idPessoa.equals(pessoa.getId())) return null;

        Entidade dependente;

        if(this.mapDependentes.containsKey(idPessoa))
            dependente = this.mapDependentes.get(idPessoa);
        else {
            dependente = EntidadeRN.getInstance().buscarPorId(idPessoa);
            mapDependentes.put(idPessoa, dependente);
        }

        // A cached null, for an id that found no entity, also ends here as null.
        if(dependente != null)
            return dependente.getNome();

        return null;
    }

    /**
     * Precedence: the account parameter wins, then the document type parameter, then the branch
     * parameter. Null or zero ids skip their level. The result is null if no map has an entry.
     */
    private ParametroCalculoEncargo getParametroCalculoEncargo(Long idFilial, Long idTipoDocumento, Long idContaCorrente) {

        ParametroCalculoEncargo parametro = null;

        if (!Util.longNullOuZero(idContaCorrente)) {
            parametro = paramContaCorrente.get(idContaCorrente);
        }

        if (parametro == null && !Util.longNullOuZero(idTipoDocumento)) {
            parametro = paramTiposDocumentos.get(idTipoDocumento);
        }

        if (parametro == null) {
            parametro = paramFiliais.get(idFilial);
        }

        return parametro;
    }

    /**
     * When boolean property 753 is set for the session branch, the query is limited to that
     * branch. Otherwise null is returned and getUSelect adds no branch condition.
     */
    private Long getIdFilial(Filial filial) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 753)) {
            return filial.getId();
        }
        return null;
    }

    /**
     * Fixed conditions come first, then a parenthesised OR in which either of two columns may
     * equal the client's entity id. After that come the optional filters for branch, document type
     * list and date upper bound. The ordering added last sets the row sequence that the month
     * banding and filtraPorValor walk through.
     */
    private USelect getUSelect(Long idFilial,
                               Long idEntidade,
                               String tipoDocumentos,
                               LocalDate data) {

        USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uselect.add(new ColunaSQL(""));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
        uselect.add(new Condicao(OperadorLogico.E));

        uselect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
        uselect.add(new Condicao(OperadorLogico.OU));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
        uselect.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (!Util.longNullOuZero(idFilial)) {
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }

        // An empty type string adds no filter, so every document type is returned.
        if (!tipoDocumentos.isEmpty())
        {
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.explodeToIntegerArray(tipoDocumentos)));
        }

        // Upper bound on a date column, inclusive.
        if (data != null) {
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, data));
        }

        uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return uselect;
    }

    private void carregarParametros()
    {
        // The three maps are replaced on each call, so parameter changes are seen the next time
        // getLista runs.
        this.paramFiliais = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
        this.paramTiposDocumentos = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
        this.paramContaCorrente = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();
    }

    /**
     * Gathers ids from records for this client code whose status is PROCESSAR and whose operation
     * is RECEBIMENTO. It then adds the ids found by addOperacoesPendenciaProcessamento into the
     * same set. The set deduplicates ids found by both queries.
     */
    Set<Long> getFinanceirosEmProcessamento(String codigoCliente) {

        Set<Long> idsFinanceiros = new HashSet<>();

        USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoCliente));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusProcessamento.PROCESSAR.getId().intValue()));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.RECEBIMENTO.getId().intValue()));

        Sql sql = new Sql(uselect);
        sql.executaQuery();

        while (sql.next()) {
            idsFinanceiros.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        // Runs after the first query has been read and closed, and adds into the same set rather
        // than building a new one.
        addOperacoesPendenciaProcessamento(codigoCliente, idsFinanceiros);

        return idsFinanceiros;
    }

    /**
     * Adds ids to the caller's set rather than returning a new set.
     */
    private void addOperacoesPendenciaProcessamento(String codigoCliente, Set<Long> idsFinanceiros) {

        // This inner select matches pending records of type PROCESSAMENTO for RECEBIMENTO
        // operations of the client; it is only run as the subquery below.
        USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPendencia.PROCESSAMENTO.getId().intValue()));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.RECEBIMENTO.getId().intValue()));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoCliente));

        USelect uselect2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uselect2.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // The outer select keeps rows whose column value is among the values returned by the inner
        // select, and only the outer select is executed.
        uselect2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, uselect));

        Sql sql = new Sql(uselect2);
        sql.executaQuery();

        while (sql.next()) {
            idsFinanceiros.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

    }

}
