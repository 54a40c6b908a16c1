/*
 * Publishes purchase quotations and their price requests to a remote quotation service through
 * LogManager, and later imports the prices that suppliers filled in back onto the local records.
 * Publishing loads a quotation with its price requests, gives any record that lacks one a random
 * UUID, converts everything to a CotacaoOnlineDTO and retries the remote call until it succeeds.
 * Importing picks price-request UUIDs by branch or by quotation, fetches the filled forms and,
 * inside one transaction, copies prices, taxes and quantities onto the items, then recounts the
 * priced requests of each affected quotation. All reads and writes go through the singleton
 * business classes, and the only state kept here is the shared instance.
 */
package br.telnerio.commons.domain.regranegocio.cotacaoonline;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineTomadaPrecoDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineTomadaPrecoItemDTO;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao2;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

public class CotacaoOnlineRNSimplificada extends AbstractRegraNegocioSimplificada {

    /**
     * Shared instance, created on the first call to getInstance and reused afterwards.
     */
    private static CotacaoOnlineRNSimplificada INSTANCE;

    public static CotacaoOnlineRNSimplificada getInstance(){
        if(INSTANCE == null){
            INSTANCE = new CotacaoOnlineRNSimplificada();
        }
        return INSTANCE;
    }

    /**
     * Starts from a failure response and returns early with an error message when the id finds no
     * quotation. Otherwise the response comes from the retry loop. Any
     * UnicoMensagemUsuarioException raised while assigning UUIDs or converting, such as a
     * quotation with no price requests, becomes the response's error message instead of
     * propagating.
     */
    public CotacaoOnlineResponse publicarCotacao(Sessao sessao, Long idCotacao){
        //Inicia response
        CotacaoOnlineResponse response = new CotacaoOnlineResponse();
        response.setSucesso(false);
        CotacaoCompraRN cotacaoCompraRN = CotacaoCompraRN.getInstance();
        CotacaoCompra cotacao = cotacaoCompraRN.buscarPorId(idCotacao);
        if(cotacao==null){
            response.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
            return response;
        }
        try {
            // The price requests and their items must be loaded first, because both the UUID step
            // and the conversion iterate getTomadaPrecos, and the conversion throws when that list
            // is null or empty.
            cotacao.setTomadaPrecos(TomadaPrecoRN.getInstance().buscaPorIdCotacaoComItens(idCotacao));
            // UUIDs have to exist before conversion, since the DTO copies the quotation UUID and
            // each price request's UUID onto its items.
            this.verificaUUIDCotacaoOnline(sessao, cotacao);
            CotacaoOnlineDTO requestPublicarCotacao = this.transformaCotacaoParaCotacaoOnline(sessao.getFilial(), cotacao);
            response = tentarPublicar(requestPublicarCotacao,cotacao,sessao);
            // Only a successful attempt in tentarPublicar sets the published flag, so after all
            // attempts fail, an error message that includes the quotation code is written onto
            // whatever response the last attempt left.
            if(!cotacao.isPublicado()){
                response.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("")+ cotacao.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }catch(UnicoMensagemUsuarioException e){
            response.setMensagemErro(e.getMessage());
        }
        return response;
    }

    // Tenta publicar até maxTentativas vezes, aguardando entre as tentativas; para na primeira publicação com sucesso
    private CotacaoOnlineResponse tentarPublicar(CotacaoOnlineDTO request, CotacaoCompra cotacao, Sessao sessao) {
        // At most five calls. The worst case adds four seconds of waiting per attempt that throws.
        int maxTentativas = 5;
        int tentativa;

        CotacaoOnlineResponse responsePublicar = new CotacaoOnlineResponse();
        responsePublicar.setSucesso(false);
        for (tentativa = 0; tentativa < maxTentativas; ++tentativa) {
            try {
                long antes = System.currentTimeMillis();
                responsePublicar = LogManager.getInstance().publicarCotacao(request);
                // Pads each failed attempt to about one second from the start of its call. For
                // example, a call that took 300 ms gives tempoLimite = 700, so the loop waits 700
                // ms. A call that took 1200 ms gives -200, and the loop does not wait.
                long tempoLimite = 1000 - (System.currentTimeMillis() - antes);
                if (responsePublicar == null || !responsePublicar.isSucesso()) {
                    if (tempoLimite > 0) {
                        Util.espera(tempoLimite);
                    }
                } else {
                    // The flag is saved to storage before leaving the loop, so publicarCotacao
                    // sees isPublicado true and does not add its error message.
                    cotacao.setPublicado(true);
                    CotacaoCompraRN.getInstance().alterar(cotacao, sessao);
                    break;
                }
            } catch (UnicoMensagemUsuarioException ex) {
                // When the call throws, responsePublicar keeps its value from the previous
                // attempt, or the initial failure response on the first attempt, and the loop
                // waits a fixed four seconds.
                Util.espera(4000);
            }
        }
        // Null here only when the last completed call returned null, and it is replaced by a
        // failure response carrying an error message.
        if (responsePublicar == null) {
            return getResponseNullCotacaoOnline();
        }
        return responsePublicar;
    }

    /**
     * Failure response with an error message, used wherever the remote service returned null.
     */
    private CotacaoOnlineResponse getResponseNullCotacaoOnline() {
        CotacaoOnlineResponse response = new CotacaoOnlineResponse();
        response.setSucesso(false);
        response.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
        return response;
    }

    /**
     * Records that already have a UUID keep it, so publishing the same quotation again reuses the
     * same identifiers. Each record that receives a new UUID is saved right away, one at a time.
     */
    private void verificaUUIDCotacaoOnline(Sessao sessao, CotacaoCompra cotacao) throws UnicoMensagemUsuarioException {
        if (cotacao.getUuid() == null) {
            cotacao.setUuid(UUID.randomUUID());
            CotacaoCompraRN.getInstance().alterar(cotacao, sessao);
        }
        for (TomadaPreco tomadaPreco : cotacao.getTomadaPrecos()) {
            if (tomadaPreco.getUuid() == null) {
                tomadaPreco.setUuid(UUID.randomUUID());
                TomadaPrecoRN.getInstance().alterar(tomadaPreco, sessao);
            }
        }
    }

    /**
     * Chooses the scope. A non-zero idFilial limits the lookup to that branch. With no branch and
     * no quotation, every branch licensed for COTACAO_ONLINE is used. With only a quotation, the
     * branch list stays null and the lookup goes by quotation.
     */
    public CotacaoOnlineResponse buscarTomadaPrecoPreenchidasOnline(Long idFilial, Long idCotacao) {
        List<Long> idsFiliais = null;
        if (!Util.longNullOuZero(idFilial)) {
            idsFiliais = Collections.singletonList(idFilial);
        } else if (Util.longNullOuZero(idCotacao)) {
            List<Filial> filiais = FilialRN.getInstance().buscarListaPorLicenca(ProdutoLicenca.COTACAO_ONLINE);
            if (!Util.listNullOrEmpty(filiais)) {
                idsFiliais = filiais.stream().map(Filial::getId).collect(Collectors.toList());
            }
        }
        // An error response is returned only when there is neither a branch list nor a quotation
        // id.
        if (Util.listNullOrEmpty(idsFiliais) && Util.longNullOuZero(idCotacao)) {
            CotacaoOnlineResponse res = new CotacaoOnlineResponse();
            res.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
            return res;
        }
        List<String> uuidsTomadaPreco;
        // A quotation id takes precedence: when one is given, the lookup uses it and any branch
        // list is ignored.
        if (Util.longNullOuZero(idCotacao)) {
            uuidsTomadaPreco = TomadaPrecoRN.getInstance().buscarListaUUIDAbertos(idsFiliais);
        } else {
            uuidsTomadaPreco = TomadaPrecoRN.getInstance().buscarListaUUIDTomadaPrecoPorCotacao(idCotacao);
        }
        // The main licence CNPJ is only checked for presence and is not put into the request. When
        // it is missing but UUIDs exist, the failure response has no message.
        String cnpjPrincipal = LicencaManager.getInstance().getLicencaPrincipal().getCnpj();
        if (Util.listNullOrEmpty(uuidsTomadaPreco) || Util.stringNullOrEmpty(cnpjPrincipal)) {
            CotacaoOnlineResponse res = new CotacaoOnlineResponse();
            res.setSucesso(false);
            if (Util.listNullOrEmpty(uuidsTomadaPreco)) {
                res.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
            }
            return res;
        } else {
            CotacaoOnlineRequest requestTomadaPreco = new CotacaoOnlineRequest();
            requestTomadaPreco.setUuidsTomadaPreco(uuidsTomadaPreco);
            CotacaoOnlineResponse response = LogManager.getInstance().buscarTomadaPreco(requestTomadaPreco);
            if (response == null) {
                return getResponseNullCotacaoOnline();
            }
            return response;
        }
    }

    /**
     * Always logs the fetched response first. The import runs only when that response reports
     * success and carries at least one price request, and the remote response is returned
     * unchanged in every case.
     */
    public CotacaoOnlineResponse importarTomadaPrecoCotacaoOnline(Sessao sessao, Long idFilial, Long idCotacao, Logger logger) throws UnicoMensagemUsuarioException {
        CotacaoOnlineResponse response = this.buscarTomadaPrecoPreenchidasOnline(idFilial, idCotacao);
        this.logar(logger, response);
        // Importando tomada preco preenchidas
        if (response.isSucesso() && !Util.listNullOrEmpty(response.getTomadaPrecos())) {
            new UnicoTransacao2().persistir(()->{
                // Keyed by quotation id, so each affected quotation is loaded once and recounted
                // once after all price requests are processed.
                Map<Long, CotacaoCompra> cotasImportadas = new HashMap<>();
                for (CotacaoOnlineTomadaPrecoDTO tomadaPrecoOnline : response.getTomadaPrecos()) {
                    //Dados tomadaPreco
                    TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().buscaPorUUID(tomadaPrecoOnline.getUuidTomadaPreco().toString(), true);
                    // A local fill timestamp equal to the remote one means this form was already
                    // imported, so it is skipped. A local null timestamp always proceeds.
                    if (tomadaPreco.getDataHoraPreenchimento() != null && tomadaPreco.getDataHoraPreenchimento().isEqual(tomadaPrecoOnline.getDataHoraPreenchimento())) {
                        continue;
                    }
                    boolean precoPreenchido = false;
                    for (TomadaPrecoItem item : tomadaPreco.getTomadaPrecoItens()) {
                        // Local items are matched to remote ones by product id, taking the first
                        // match. Local items with no remote counterpart keep their current values.
                        CotacaoOnlineTomadaPrecoItemDTO tomadaPrecoItemOnline = tomadaPrecoOnline.getItens().stream().filter(i ->
                                i.getIdProduto().equals(item.getIdProduto())
                        ).findFirst().orElse(null);
                        // A null or zero remote price leaves the item untouched, including its
                        // taxes and quantities.
                        if( tomadaPrecoItemOnline == null || Util.bigDecimalNullOrZero(tomadaPrecoItemOnline.getPreco())){
                            continue;
                        }
                        precoPreenchido = true;
                        item.setPreco(tomadaPrecoItemOnline.getPreco());
                        item.setPercentualICMS(tomadaPrecoItemOnline.getPercentualICMS());//O ICMS Colocado pelo fornecedor permanece
                        item.setPercentualIPI(tomadaPrecoItemOnline.getPercentualIPI());//O IPI Colocado pelo fornecedor permanece
                        item.setValorICMSST(tomadaPrecoItemOnline.getValorICMSST());//O ICMS ST Colocado pelo fornecedor permanece
                        item.setObservacaoCotador(tomadaPrecoItemOnline.getObservacaoCotador());

                        // Propriedade 1084: bloquear quantidade atendida
                        if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1084)){
                            item.setQuantidadeFornecedor(tomadaPrecoItemOnline.getQuantidadeSolicitada());
                        }else{
                            item.setQuantidadeFornecedor(tomadaPrecoItemOnline.getQuantidadeAtendida());
                        }

                        TomadaPrecoItemRN.getInstance().alterar(item, sessao);
                    }
                    //Ao menos um item teve preço preenchido
                    //Se for false, todos os preços recebidos são nulos ou zero
                    if (precoPreenchido) {
                        // Loads the quotation only the first time its id appears during this
                        // import.
                        CotacaoCompra cotacao = cotasImportadas.computeIfAbsent(tomadaPrecoOnline.getIdCotacao(), id ->
                                CotacaoCompraRN.getInstance().buscarPorId(tomadaPrecoOnline.getIdCotacao())
                        );
                        cotacao.getTomadaPrecos().add(tomadaPreco);
                        tomadaPreco.setPrazoEntrega(tomadaPrecoOnline.getPrazoEntrega());
                        tomadaPreco.setTipoFrete(tomadaPrecoOnline.getTipoFrete());
                        tomadaPreco.setNomeCotador(tomadaPrecoOnline.getNomeCotador());
                        tomadaPreco.setObservacaoCotador(tomadaPrecoOnline.getObservacaoCotador());
                        tomadaPreco.setDataHoraPreenchimento(tomadaPrecoOnline.getDataHoraPreenchimento());
                        TomadaPrecoRN.getInstance().alterar(tomadaPreco, sessao);
                    }
                }
                // Second pass over each touched quotation: it reloads the price requests with
                // their items, which now include the updates made above in the same transaction,
                // and counts how many have any item priced above zero.
                for (Map.Entry<Long, CotacaoCompra> entry : cotasImportadas.entrySet()) {
                    Long idCotacaoImportadas = entry.getKey();
                    CotacaoCompra cotacao = entry.getValue();
                    List<TomadaPreco> tomadaPrecos = TomadaPrecoRN.getInstance().buscaPorIdCotacaoComItens(idCotacaoImportadas);
                    int count = 0;
                    //Contando precos preenchidos
                    for (TomadaPreco tomadaPreco : tomadaPrecos) {
                        boolean precoPreenchido = tomadaPreco.getTomadaPrecoItens().stream().anyMatch(tomadaPrecoItem ->{
                            // For example, three price requests where two have at least one
                            // positive item price give tomadasPreco = 2.
                            if(tomadaPrecoItem.getPreco().compareTo(BigDecimal.ZERO)>0)
                                return true;
                            else
                                return false;
                        });
                        if (precoPreenchido) {
                            count++;
                        }
                    }
                    cotacao.setTomadasPreco(count);
                    CotacaoCompraRN.getInstance().alterar(cotacao, sessao);
                }
            });
        }
        return response;
    }

    /**
     * Envia request para a API para que desfaça a publicação de todas as Tomadas de Preço referentes as Cotações com 'uuidsCotacoes'
     * @param uuidsCotacoes uuids das cotações que serão desfeitas as publicações.
     */
    public CotacaoOnlineResponse cancelarCotacao(List<String> uuidsCotacoes) {
        // Sends only the quotation UUIDs and returns the service's answer as received, with no
        // local state changed.
        CotacaoOnlineRequest request = new CotacaoOnlineRequest();
        request.setUuidsCotacoes(uuidsCotacoes);
        return LogManager.getInstance().cancelarCotacao(request);
    }
    
    /**
     * Builds the link only when the given CNPJ holds the online quotation licence and the UUID is
     * non-empty, otherwise returns null. The UUID is appended straight after the host with no
     * separator added here.
     */
    public String getLinkCotacaoOnline(String uuid, String cnpj) {
        LicencaManager licencaManager = LicencaManager.getInstance();
        boolean possuiCotacaoOnline = licencaManager.possuiLicencaCotacaoOnline(cnpj);
        String host = XorStringDecoderB.decryptWithFixedKey("");
        if (possuiCotacaoOnline && !Util.stringNullOrEmpty(uuid)) {
            StringBuilder builder = new StringBuilder(host).append(uuid);
            return builder.toString();
        }

        return null;

    }

    /**
     * Atualiza a data da aprovação da cotação online;
     *
     * @param sessao Sessão atual do usuário
     * @param idCotacao ID da Cotação
     * @param dataAprovacaoCotacao Data para ser salva como data de aprovação da cotação
     * @throws UnicoMensagemUsuarioException
     */
    public void atualizaAprovacaoCotacaoOnline(Sessao sessao, Long idCotacao, LocalDateTime dataAprovacaoCotacao) throws UnicoMensagemUsuarioException {
        CotacaoCompraRN cotacaoCompraRN = CotacaoCompraRN.getInstance();
        // An unknown id is ignored silently. The approval date is set only on the in-memory
        // quotation and sent to the service, not saved locally here.
        CotacaoCompra cotacao = cotacaoCompraRN.buscarPorId(idCotacao);

        if (cotacao != null) {
            cotacao.setTomadaPrecos(TomadaPrecoRN.getInstance().buscaPorIdCotacaoComItens(idCotacao));
            cotacao.setDataAprovacaoCotacao(dataAprovacaoCotacao);
            // Throws when the quotation has no price requests, so nothing is sent in that case.
            CotacaoOnlineDTO request = this.transformaCotacaoParaCotacaoOnline(sessao.getFilial(), cotacao);
            LogManager.getInstance().atualizaAprovacaoCotacaoOnline(request);
        }
    }

    /**
     * Rejects a null quotation or one without price requests. The property flags are read once for
     * the branch and copied onto every price-request DTO, and each item DTO also carries its price
     * request's UUID and supplier id, so publish and approval updates share one layout.
     */
    public CotacaoOnlineDTO transformaCotacaoParaCotacaoOnline(Filial f, CotacaoCompra cotacao) throws UnicoMensagemUsuarioException {
        if (cotacao == null || Util.listNullOrEmpty(cotacao.getTomadaPrecos())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        CotacaoOnlineDTO dto = new CotacaoOnlineDTO();
        dto.setUuidCotacao(cotacao.getUuid());
        // Property 1084 is also what the import reads to pick between requested and attended
        // quantity.
        dto.setBloquearQuantidadeAtendida(PropriedadeRN.getInstance().getPropriedadeBoolean(f, 1084));
        dto.setZerarQuantidadeAtendida(PropriedadeRN.getInstance().getPropriedadeBoolean(f, 1098));
        boolean sugerir_icms = PropriedadeRN.getInstance().getPropriedadeBoolean(f, 956);
        boolean sugerir_st = PropriedadeRN.getInstance().getPropriedadeBoolean(f, 957);
        boolean sugerir_ipi = PropriedadeRN.getInstance().getPropriedadeBoolean(f, 958);

        for (TomadaPreco tomadaPreco : cotacao.getTomadaPrecos()) {
            CotacaoOnlineTomadaPrecoDTO tomadaPrecoDTO = new CotacaoOnlineTomadaPrecoDTO(f, cotacao, tomadaPreco);
            tomadaPrecoDTO.setPreencherIcms(sugerir_icms);
            tomadaPrecoDTO.setPreencherIcmsSt(sugerir_st);
            tomadaPrecoDTO.setPreencherIPI(sugerir_ipi);
            for (TomadaPrecoItem item : tomadaPreco.getTomadaPrecoItens()) {
                CotacaoOnlineTomadaPrecoItemDTO itemDTO = new CotacaoOnlineTomadaPrecoItemDTO(item);
                itemDTO.setUuidTomadaPreco(tomadaPreco.getUuid());
                itemDTO.setIdFornecedor(tomadaPreco.getIdFornecedor());
                tomadaPrecoDTO.getItens().add(itemDTO);
            }
            dto.getTomadasPrecos().add(tomadaPrecoDTO);
        }
        return dto;
    }

    /**
     * A null response is not logged. Otherwise the success or error message is written, to the
     * given logger or, when none is passed, to LogSistema at INFO level.
     */
    private void logar(Logger logger, CotacaoOnlineResponse response) {
        if (response != null) {
            String mensagem = response.isSucesso() ? response.getMensagemSucesso() : response.getMensagemErro();
            if (logger == null) {
                LogSistema.escreve(Log.INFO, mensagem);
            } else {
                logger.info(mensagem);
            }
        }
    }

}
