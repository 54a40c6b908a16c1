/*
 * Builds the ICMS apuração records of the SEF file from documents already loaded into the model of
 * the shared GeradorSef, and stores or clears the credit balance to carry forward. gerar runs
 * fixed steps, and each step reads what earlier steps left in the model's maps and lists. First
 * the period record is set. Then every counted document and every Z reduction is summed into daily
 * records keyed by operation type and date, and into per-CFOP records. The daily records are then
 * totalled per operation type and turned into the balance record. Adjustments are added to that
 * balance before the carry-forward credit is persisted.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSefItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefRN;
import br.telnerio.commons.sped.sef.bloco0.Registro0150;
import br.telnerio.commons.sped.sef.blocoe.RegistroE020;
import br.telnerio.commons.sped.sef.blocoe.RegistroE025;
import br.telnerio.commons.sped.sef.blocoe.RegistroE050;
import br.telnerio.commons.sped.sef.blocoe.RegistroE055;
import br.telnerio.commons.sped.sef.blocoe.RegistroE060;
import br.telnerio.commons.sped.sef.blocoe.RegistroE080;
import br.telnerio.commons.sped.sef.blocoe.RegistroE085;
import br.telnerio.commons.sped.sef.blocoe.RegistroE100;
import br.telnerio.commons.sped.sef.blocoe.RegistroE105;
import br.telnerio.commons.sped.sef.blocoe.RegistroE120;
import br.telnerio.commons.sped.sef.blocoe.RegistroE300;
import br.telnerio.commons.sped.sef.blocoe.RegistroE305;
import br.telnerio.commons.sped.sef.blocoe.RegistroE310;
import br.telnerio.commons.sped.sef.blocoe.RegistroE330;
import br.telnerio.commons.sped.sef.blocoe.RegistroE340;
import br.telnerio.commons.sped.sef.blocoe.RegistroE350;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Keeps no totals of its own: every step sums into the collections of the GeradorSef model, so the
 * daily, CFOP and per-type totals assume those maps start empty for the period.
 */
public class GeradorSefApuracaoIcmsBlocoE extends AbstractRemota{
    private GeradorSef geradorSef;
    
    public GeradorSefApuracaoIcmsBlocoE(GeradorSef geradorSef){
        this.geradorSef = geradorSef;
    }
    
    /**
     * The order is required: geraSaldoApuracao reads the daily records that geraMapaResumo fills
     * and creates the E340 that buscaAjustesApuracao and gravaSaldoCredor then read, so moving a
     * step earlier would meet missing or empty data.
     */
    public void gerar() throws UnicoMensagemUsuarioException{
        geraInicioApuracao();
        geraMapaResumo();
        geraConsolidacaoPorCFOP();
        geraTotalizacaoDasOperacoesIcms();
        geraSaldoApuracao();
        buscaAjustesApuracao();
        gravaSaldoCredor();
    }
    
    /**
     * Only a strictly positive carry-forward balance is saved, keyed by the period's start date
     * and the branch id; zero or a negative value removes any stored balance for that key. For
     * example, 150.00 is saved, while 0.00 clears the entry. Errors from the business rule reach
     * the caller of gerar.
     */
    private void gravaSaldoCredor() throws UnicoMensagemUsuarioException {
        if(getModel().getRegistroE340().getValorSaldoCredorATransportar().compareTo(BigDecimal.ZERO) > 0){
            ApuracaoImpostoSefRN.getInstance().gravaSaldoCredorPeriodoAnteriorIcmsSef(getModel().getRegistroE340().getValorSaldoCredorATransportar(), 
                                                                                      getModel().getDataInicial(), getModel().getFilial().getId(), 
                                                                                      getModel().getSessao());
        }else{
            ApuracaoImpostoSefRN.getInstance().removeSaldoCredorPeriodoAnteriorSef(getModel().getDataInicial(), getModel().getFilial().getId(), 
                                                                                   getModel().getSessao());
        }
    }

    /**
     * Loads the ICMS adjustment items for the period's start date and branch. Each item becomes
     * one E350 stamped with the branch's state, and every E350 is added to the model whatever its
     * type. The adjustment type only decides which E340 total grows.
     */
    private void buscaAjustesApuracao(){
        List<ApuracaoImpostoSefItem> itens = ApuracaoImpostoSefItemRN.getInstance().buscaListaPorPeriodo(getModel().getDataInicial(), 
                                                                                                         TipoImposto.ICMS, 
                                                                                                         getModel().getFilial().getId());
        // This record is the one geraSaldoApuracao created, so this method must run after it.
        RegistroE340 registroE340 = getModel().getRegistroE340();
        for (ApuracaoImpostoSefItem item : itens) {
            RegistroE350 registro = new RegistroE350();
            registro.setValor(item.getValorAjuste());
            registro.setAjusteApuracaoSef(item.getAjusteApuracaoSef());
            registro.setUf(getModel().getFilial().getEstado());
            // An item with no adjustment type still yields an E350 but changes no E340 total.
            // Otherwise the first matching check wins, so a type flagged as both credit reversal
            // and debit reversal is counted only as a credit reversal.
            if(item.getAjusteApuracaoSef() != null){
                if(item.getAjusteApuracaoSef().isEstornoCredito()){
                    registroE340.somaValorEstornoCreditos(item.getValorAjuste());
                }else if(item.getAjusteApuracaoSef().isEstornoDebito()){
                    registroE340.somaValorEstornoDebitos(item.getValorAjuste());
                }else if(item.getAjusteApuracaoSef().isOutrosCreditos()){
                    registroE340.somaValorOutrosCreditos(item.getValorAjuste());
                }else if(item.getAjusteApuracaoSef().isOutrosDebitos()){
                    registroE340.somaValorOutrosDebitos(item.getValorAjuste());
                }else if(item.getAjusteApuracaoSef().equals(TipoAjusteApuracaoSef.CREDITO_040)){
                    registroE340.somaValorSaldoCredorPeriodoAnterior(item.getValorAjuste());
                }                
            }
            getModel().getAjustesApuracao().add(registro);
        }
    }

    /**
     * Copies the model's period start and end dates into the opening record, replacing any one set
     * before.
     */
    private void geraInicioApuracao(){
        RegistroE300 registro = new RegistroE300();
        registro.setDataInicial(getModel().getDataInicial());
        registro.setDataFinal(getModel().getDataFinal());
        getModel().setE300(registro);
    }

    /**
     * Creates a fresh E340 in the model and fills it from the daily records. ICMS of ENTRADA days
     * becomes input credit, and ICMS of any other operation type becomes output debit. The
     * internal and interstate ST output amounts are added for every day whatever its type. For
     * example, an entry day with ICMS 100 and an exit day with 180 give credits of 100 and debits
     * of 180.
     */
    private void geraSaldoApuracao(){
        RegistroE340 registro = new RegistroE340();
        getModel().setRegistroE340(registro);
        for (RegistroE305 entrada : getModel().getRegistrosE305().values()) {
            if(entrada.getTipoOperacao().equals(TipoOperacao.ENTRADA)){
                registro.somaValorCreditoIcmsEntradas(entrada.getValorIcms());
            }else{
                registro.somaValorDebitoSaidas(entrada.getValorIcms());
            }
            registro.somaValorIcmsSTSaidaEstado(entrada.getValorIcmsSTSaidaInterno());
            registro.somaValorIcmsSTOutrosEstados(entrada.getValorIcmsSTSaidaOutrosEstados());
        }
    }
    
    /**
     * Groups the daily records by operation type id, giving one E330 per type, and adds every
     * daily amount into it. For example, three entry days with ICMS 10 each give one entry E330
     * with ICMS 30.
     */
    private void geraTotalizacaoDasOperacoesIcms(){
        for (RegistroE305 entrada : getModel().getRegistrosE305().values()) {
            String chave = entrada.getTipoOperacao().getId();
            RegistroE330 registro = getModel().getRegistrosE330().get(chave);
            if(registro == null){
                registro = new RegistroE330();
                // The indicator is fixed when the record is first created: 4 for ENTRADA, 8 for
                // every other type.
                registro.setIndicadorResumo(entrada.getTipoOperacao().equals(TipoOperacao.ENTRADA) ? 4 : 8);
                getModel().getRegistrosE330().put(chave, registro);
            }
            registro.somaValorContabil(entrada.getValorContabil());
            registro.somaValorTributadoPeloIss(entrada.getValorTributadoPeloIss());
            registro.somaValorBaseIcms(entrada.getValorBaseIcms());
            registro.somaValorIcms(entrada.getValorIcms());
            registro.somaValorIcmsSTRegistrado(entrada.getValorIcmsSTRegistrado());
            registro.somaValorIcmsSTEntrada(entrada.getValorIcmsSTEntrada());
            registro.somaValorIcmsSTRetido(entrada.getValorIcmsSTRetido());
            registro.somaValorIcmsSTSaidaInterno(entrada.getValorIcmsSTSaidaInterno());
            registro.somaValorIcmsSTSaidaOutrosEstados(entrada.getValorIcmsSTSaidaOutrosEstados());
            registro.somaValorIcmsAntecipado(entrada.getValorIcmsAntecipado());     
            registro.somaValorIcmsIsentoNaoTributado(entrada.getValorIcmsIsentoNaoTributado());
            registro.somaValorIcmsOutras(entrada.getValorIcmsOutras());
        }
    }
    
    /**
     * Feeds every partial line into geraE310 by its CFOP, passing zero for the amounts a document
     * type does not carry. Nota fiscal, consumer note and other-note lines are filtered by their
     * document's situation. Transport documents count as a single line under their own CFOP.
     */
    private void geraConsolidacaoPorCFOP(){
        for (RegistroE020 nota : getModel().getNotasFiscais()) {
            if(considerarValores(nota.getSituacao())){
                for (RegistroE025 item : nota.getValoresParciais().values()) {
                    geraE310(item.getCfop(), item.getValorContabil(), item.getValorTributadoIss(), item.getBaseIcms(), item.getValorIcms(), 
                             item.getValorIcmsST(), item.getValorIsentoNaoTributadoIcms(), item.getValorOutrasIcms());
                }
            }
        }
        // Consumer notes carry no ISS or ST amounts here, so both are passed as zero.
        for (RegistroE050 nota : getModel().getNotasFiscaisConsumidor().values()) {
            if(considerarValores(nota.getSituacao())){
                for (RegistroE055 item : nota.getValoresParciais().values()) {
                    geraE310(item.getCfop(), item.getValorContabil(), BigDecimal.ZERO, item.getBaseIcms(), item.getValorIcms(), 
                             BigDecimal.ZERO, item.getValorIsentoNaoTributadoIcms(), item.getValorOutrasIcms());
                }
            }
        }
        for (RegistroE100 nota : getModel().getOutrasNotasFiscais()) {
            if(considerarValores(nota.getSituacao())){
                for (RegistroE105 item : nota.getValoresParciais().values()) {
                    geraE310(item.getCfop(), item.getValorContabil(), item.getValorTributadoIss(),  item.getBaseIcms(), item.getValorIcms(), 
                             item.getValorIcmsST(), item.getValorIsentoNaoTributadoIcms(), item.getValorOutrasIcms());
                }
            }
        }
        for (RegistroE120 nota : getModel().getConhecimentosTransporte()) {
            if(considerarValores(nota.getSituacao())){
                geraE310(nota.getCodigoCFOP(), nota.getValorDocumento(), BigDecimal.ZERO,  nota.getValorBaseIcms(), nota.getValorIcms(), 
                            nota.getValorIcmsST(), 
                            nota.getValorIsentoNaoTributadoIcms(), nota.getValorOutrasIcms());
            }
        }
        // Summary maps are not filtered by situation. Their ST and outras amounts are passed as
        // zero.
        for (RegistroE080 nota : getModel().getMapasResumos().values()) {
            for (RegistroE085 item : nota.getValoresParciais().values()) {
                geraE310(item.getCfop(), item.getValorContabil(), item.getValorTributadoIss(), item.getBaseIcms(), item.getValorIcms(), 
                         BigDecimal.ZERO, item.getValorIsentoNaoTributadoIcms(), BigDecimal.ZERO);
            }
        }
    }

    /**
     * Turns each counted document and each Z reduction into one call of geraE305, which adds it to
     * the daily record for its operation type and date. The main work per source is choosing which
     * ST column its amount goes to.
     */
    private void geraMapaResumo(){
        for (RegistroE020 nota : getModel().getNotasFiscais()) {
            if(considerarValores(nota.getSituacao())){
                BigDecimal valorSTFilial = BigDecimal.ZERO;
                BigDecimal valorSTOutroEstado = BigDecimal.ZERO;
                // Null or non-positive ST output leaves both ST columns at zero. A positive amount
                // goes to the internal column only when the participant's state equals the
                // branch's state.
                if(nota.getValorIcmsSTSaida() != null && nota.getValorIcmsSTSaida().compareTo(BigDecimal.ZERO) > 0){
                    Registro0150 participante = getModel().getRegistros0150().get(nota.getCodigoParticipante());
                    // A participant code missing from the 0150 map counts as another state, so its
                    // ST lands in the interstate column.
                    boolean estadoFilial = (participante != null && participante.getUf().equals(getModel().getFilial().getEstado()));
                    if(estadoFilial){
                        valorSTFilial = nota.getValorIcmsSTSaida();
                    }else{
                        valorSTOutroEstado = nota.getValorIcmsSTSaida();
                    }
                }
                    
                geraE305(nota.getTipoOperacao(), nota.getDataDocumento(), nota.getValorDocumento(), nota.getValorOperacaoTributadoIss(), 
                         nota.getValorBaseIcms(), nota.getValorIcms(), nota.getValorIcmsST(), BigDecimal.ZERO, valorSTFilial, valorSTOutroEstado,
                         BigDecimal.ZERO, nota.getValorIcmsAntecipacao(), nota.getValorIsentoNaoTributadoIcms(), nota.getValorOutrasIcms(), 
                         nota.getValorBaseIpi(), nota.getValorIpi(), nota.getValorIsentoNaoTributadoIpi(), nota.getValorOutrasIpi());
            }
        }
        for (RegistroE050 nota : getModel().getNotasFiscaisConsumidor().values()) {
            if(considerarValores(nota.getSituacao())){
                // Consumer notes supply only contábil, ISS, base, ICMS, isento and outras values;
                // every ST and IPI column gets zero.
                geraE305(nota.getTipoOperacao(), nota.getDataDocumento(), nota.getValorDocumento(), nota.getValorOperacaoTributadoIss(), 
                         nota.getValorBaseIcms(), nota.getValorIcms() , BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                         BigDecimal.ZERO, nota.getValorIsentoNaoTributadoIcms(), nota.getValorOutrasIcms(), BigDecimal.ZERO, BigDecimal.ZERO, 
                         BigDecimal.ZERO, BigDecimal.ZERO);                    
            }
        }
        for (RegistroE100 nota : getModel().getOutrasNotasFiscais()) {
            if(considerarValores(nota.getSituacao())){
                // Other notes pass the same ST amount twice: once as registered ST and once in the
                // retained column.
                BigDecimal valorSTOutro = nota.getValorIcmsST();
                geraE305(nota.getTipoOperacao(), nota.getDataDocumento(), nota.getValorDocumento(), nota.getValorOperacaoTributadoIss(), 
                         nota.getValorBaseIcms(), nota.getValorIcms(), nota.getValorIcmsST(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 
                         valorSTOutro, nota.getValorIcmsAntecipacao(), nota.getValorIsentoNaoTributadoIcms(), nota.getValorOutrasIcms(), 
                         nota.getValorBaseIpi(), nota.getValorIpi(), nota.getValorIsentoNaoTributadoIpi(), nota.getValorOutrasIpi());
            }
        }
        for (RegistroE120 nota : getModel().getConhecimentosTransporte()) {
            if(considerarValores(nota.getSituacao())){
                BigDecimal valorSTFilial = BigDecimal.ZERO;
                BigDecimal valorSTOutroEstado = BigDecimal.ZERO;
                // Entry documents keep both ST output columns at zero. Only other operations are
                // split by CFOP.
                if(!nota.getTipoOperacao().equals(TipoOperacao.ENTRADA)){
                    // CFOP iniciado em 5: operação dentro do estado
                    if(nota.getCodigoCFOP().startsWith("5")){
                        valorSTFilial = nota.getValorIcmsST();
                    }else{
                        valorSTOutroEstado = nota.getValorIcmsST();
                    }
                }                
                geraE305(nota.getTipoOperacao(), nota.getDataDocumento(), nota.getValorDocumento(), nota.getValorOperacaoTributadoIss(), 
                         nota.getValorBaseIcms(), nota.getValorIcms(), nota.getValorIcmsST(), BigDecimal.ZERO, valorSTFilial, valorSTOutroEstado,
                         BigDecimal.ZERO, nota.getValorIcmsAntecipacao(), nota.getValorIsentoNaoTributadoIcms(), nota.getValorOutrasIcms(), 
                         nota.getValorBaseIpi(), nota.getValorIpi(), nota.getValorIsentoNaoTributadoIpi(), nota.getValorOutrasIpi());
            }
        }
        // Z reductions are always treated as exits and are not filtered by situation. Their exempt
        // and non-taxed amounts are summed into one column; for example, 40 and 10 give 50.
        for (RegistroE060 reducaoZ : getModel().getReducoesZ()) {
            geraE305(TipoOperacao.SAIDA, reducaoZ.getData(), reducaoZ.getVendaLiquida(), reducaoZ.getValorOperacoesTributadasISS(), 
                     reducaoZ.getBaseCalculoIcms(), reducaoZ.getValorIcms(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                     BigDecimal.ZERO, BigDecimal.ZERO, reducaoZ.getValorIcmsIsentas().add(reducaoZ.getValorIcmsNaoTributada()), BigDecimal.ZERO,
                     BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * Keeps one E310 per CFOP string, creating it on the first sight of a code and adding to it
     * afterwards. For example, two lines with CFOP 5102 and contábil values of 100 and 50 leave
     * one record with 150.
     */
    private void geraE310(String cfop, BigDecimal valorContabil, BigDecimal valorTributadoIss, BigDecimal valorBaseIcms, 
                          BigDecimal valorIcms, BigDecimal valorIcmsSt, BigDecimal valorIcmsIsentoNaoTributado, BigDecimal valorIcmsOutras){
        RegistroE310 registroE310 = getModel().getRegistrosE310().get(cfop);
        if(registroE310 == null){
            registroE310 = new RegistroE310();
            registroE310.setCfop(cfop);
            getModel().getRegistrosE310().put(cfop, registroE310);
        }
        registroE310.somaValorContabil(valorContabil);
        registroE310.somaValorTributadoPeloIss(valorTributadoIss);
        registroE310.somaValorBaseIcms(valorBaseIcms);
        registroE310.somaValorIcms(valorIcms);
        registroE310.somaValorIcmsSt(valorIcmsSt);
        registroE310.somaValorIcmsIsentoNaoTributado(valorIcmsIsentoNaoTributado);
        registroE310.somaValorIcmsOutras(valorIcmsOutras);
    }
    
    /**
     * Adds one document's amounts to the E305 for its operation type and date, creating that
     * record when the key is new.
     */
    private void geraE305(TipoOperacao tipoOperacao, LocalDate data, BigDecimal valorContabil, BigDecimal valorTributadoIss, 
                          BigDecimal baseIcms, BigDecimal valorIcms, BigDecimal valorIcmsSTRegistrado, BigDecimal valorIcmsSTEntrada, 
                          BigDecimal valorIcmsSTSaidaInterno, BigDecimal valorIcmsSTSaidaOutrosEstados, BigDecimal valorIcmsSTRetido,
                          BigDecimal valorIcmsAntecipado, BigDecimal valorIcmsIsentoNaoTributado, BigDecimal valorIcmsOutras, BigDecimal valorBaseIpi,
                          BigDecimal valorIpi, BigDecimal valorIpiIsentoNaoTributado, BigDecimal valorIpiOutras){
        
        // The key is the type id followed by the date's text, so entries and exits on the same day
        // stay in separate records, while documents of one type on one day share a record.
        String chave = new StringBuilder().append(tipoOperacao.getId()).append(data).toString();
        RegistroE305 Registro = getModel().getRegistrosE305().get(chave);
        if(Registro == null){
            Registro = new RegistroE305();
            Registro.setTipoOperacao(tipoOperacao);
            Registro.setData(data);
            // Type, date and indicator 2 are set only when the record is created. Later calls only
            // add amounts.
            Registro.setIndicadorResumo(2);
            getModel().getRegistrosE305().put(chave, Registro);
        }
        // The document count grows by one on each call, so it counts documents and Z reductions,
        // not partial lines.
        Registro.somaQuantidadeDocumentos();
        Registro.somaValorContabil(valorContabil);
        Registro.somaValorTributadoPeloIss(valorTributadoIss);
        Registro.somaValorBaseIcms(baseIcms);
        Registro.somaValorIcms(valorIcms);
        Registro.somaValorIcmsSTRegistrado(valorIcmsSTRegistrado);
        Registro.somaValorIcmsSTEntrada(valorIcmsSTEntrada);
        Registro.somaValorIcmsSTRetido(valorIcmsSTRetido);
        Registro.somaValorIcmsSTSaidaInterno(valorIcmsSTSaidaInterno);
        Registro.somaValorIcmsSTSaidaOutrosEstados(valorIcmsSTSaidaOutrosEstados);
        Registro.somaValorIcmsAntecipado(valorIcmsAntecipado);
        Registro.somaValorIcmsIsentoNaoTributado(valorIcmsIsentoNaoTributado);
        Registro.somaValorIcmsOutras(valorIcmsOutras);
        Registro.somaValorBaseIpi(valorBaseIpi);
        Registro.somaValorIpi(valorIpi);
        Registro.somaValorIsentoNaoTributadoIpi(valorIpiIsentoNaoTributado);
        Registro.somaValorIpiOutras(valorIpiOutras);
    }

    /**
     * The model is read through the generator on every access, so all steps share the same
     * instance's collections.
     */
    private GeradorSefModel getModel() {
        return getGeradorSef().getModel();
    }

    private GeradorSef getGeradorSef() {
        return geradorSef;
    }
    
    /**
     * A document with no situation is counted. Otherwise the situation's own flag decides whether
     * its values enter the totals.
     */
    private boolean considerarValores(SituacaoDocumento situacaoDocumento){
        if(situacaoDocumento == null || situacaoDocumento.isConsiderarValores()){
            return true;
        }
        return false;
    }



}
