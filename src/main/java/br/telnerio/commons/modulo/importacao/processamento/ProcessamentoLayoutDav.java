/*
 * Turns one imported DAV record into a Pedido, an OrcamentoFaturamento or a Dav and stores it in
 * the shared import model's map of DAVs, keyed by code. processarLayout first gives a record
 * without a code the model's next DAV code through buscaUltimaDav, which reads the model's counter
 * and then advances it. It throws on a code already built in this batch and skips a code that
 * buscaDav finds already stored. It then validates fields, turns codes into ids through the model
 * and copies the values onto the new object. Errors go to addErro and lookup gaps to addAviso
 * without stopping the method, so a record with errors is still built and stored.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import unico.importacao.DavApi;
import unico.importacao.TabelaDav;
import unico.importacao.TabelaDavItem;

import unnamed.XorStringDecoderB;

import static br.telnerio.commons.core.util.Util.apenasNumeros;
import static br.telnerio.commons.core.util.Util.bigDecimalNullOrZero;
import static br.telnerio.commons.core.util.Util.formatarString;
import static br.telnerio.commons.core.util.Util.longNullOuZero;
import static br.telnerio.commons.core.util.Util.seBigDecimalNullOrZeroEntao;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;
import static java.util.Arrays.asList;

/**
 * Handles records of type TabelaDav; the REST and Api subtypes get extra handling for their item
 * lists and, for DavREST, the stock location.
 */
public class ProcessamentoLayoutDav extends ProcessamentoLayout<TabelaDav> {

    /**
     * Builds and registers one DAV per call; the model's DAV map and code counter carry state
     * between calls, so each record sees the codes assigned and DAVs built before it.
     */
    @Override
    public void processarLayout(Sessao sessao, TabelaDav registro, int indice, boolean preValidar) throws UnicoImportacaoException {
        // Sem código informado: atribui o próximo código de DAV e repassa aos itens
        if (registro instanceof DavREST) {
            if (registro.getCodigo() == null || registro.getCodigo().equals(0L)) {
                buscaUltimaDav(registro);
                for (TabelaDavItem item : ((DavREST) registro).getItens()) {
                    item.setCodigoDAV(registro.getCodigo());
                }
            }
        }
        if (registro instanceof DavApi) {
            if (registro.getCodigo() == null || registro.getCodigo().equals(0L)) {
                buscaUltimaDav(registro);
                for (TabelaDavItem item : ((DavApi) registro).getItens()) {
                    item.setCodigoDAV(registro.getCodigo());
                }
            }
        }
        // The model's map holds every DAV built earlier in this import; a repeated code throws and
        // ends this record at once, unlike the checks further down, which only collect errors.
        if (getModel().getDavs().containsKey(registro.getCodigo())) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, 0, XorStringDecoderB.decode("") + registro.getCodigo() + XorStringDecoderB.decode(""));
        }
        AbstractDav dav;
        // For a record that is neither DavREST nor DavApi and has no code, buscaDav is where the
        // code gets assigned from the counter, after the duplicate check above has already run
        // with the empty code. A DAV found in storage is added to getDavsCadastradas, reported as
        // a warning, and the rest of the record is skipped.
        if ((dav = buscaDav(registro)) != null) {
            getModel().getDavsCadastradas().add(registro.getCodigo());
            addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getCodigo() + XorStringDecoderB.decode("")));
            return;
        }
        // Reports progress to the listener with the DAV code, once per record that reaches the
        // build step.
        disparaListener(XorStringDecoderB.decode("") + registro.getCodigo());
        // Accepted document types are 1, 2, 4, 6 and 7; any other value only adds an error, and
        // the record still falls into the plain Dav branch below.
        if (!asList(1, 2, 4, 6, 7).contains(registro.getTipoDocumento())) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("")));
        }
        if (registro.getData() == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("")));
        }
        Long idFilial = null;
        // A blank branch code is not an error: idFilial stays null and the context's branch is
        // used later; a code the model cannot resolve adds an error.
        if (!stringNullOrEmpty(registro.getFilial())) {
            if ((idFilial = getModel().getIdFilial(registro.getFilial())) == null) {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getFilial() + XorStringDecoderB.decode("") + registro.getCodigo() + XorStringDecoderB.decode("")));
            }
        }

        Long idLocalEstoque = null;
        
        // Only REST records carry a stock location, and for them a null or zero id is an error;
        // for other records idLocalEstoque stays null and is filled from the user below.
        if (registro instanceof DavREST){

            if (longNullOuZero(((DavREST) registro).getIdLocalEstoque())) {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getFilial() + XorStringDecoderB.decode("") + registro.getCodigo() + XorStringDecoderB.decode("")));
            } else {
                idLocalEstoque = ((DavREST) registro).getIdLocalEstoque();
            }
        }

        Long idCliente = null;
        // Client, salesperson and payment condition follow one rule: a blank code leaves the id
        // null with no error, while a code the model cannot resolve adds an error and also leaves
        // the id null.
        if (!stringNullOrEmpty(registro.getCliente())) {
            if ((idCliente = getModel().getIdEntidade(registro.getCliente())) == null) {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getCliente() + XorStringDecoderB.decode("")));
            }
        }
        Long idRepresentante = null;
        if (!stringNullOrEmpty(registro.getVendedor())) {
            if ((idRepresentante = getModel().getIdEntidade(registro.getVendedor())) == null) {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getVendedor() + XorStringDecoderB.decode("")));
            }
        }
        Long idCondicaoPgto = null;
        if (!stringNullOrEmpty(registro.getCondicaoPagamento())) {
            if ((idCondicaoPgto = getModel().getIdCondPgto(registro.getCondicaoPagamento())) == null) {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("") + registro.getCondicaoPagamento() + XorStringDecoderB.decode("")));
            }
        }
        // A negative subtotal discount is an error; zero and positive values pass.
        if (registro.getDesconto().compareTo(BigDecimal.ZERO) < 0) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, XorStringDecoderB.decode("")));
        }
        // Type 6 builds a Pedido, type 7 an OrcamentoFaturamento, and every other value, including
        // an invalid one, builds a Dav.
        if (registro.getTipoDocumento().equals(6)) {
            dav = new Pedido();
        } else if (registro.getTipoDocumento().equals(7)) {
            dav = new OrcamentoFaturamento();
        } else {
            dav = new Dav();
        }
        if (idFilial == null) {
            dav.setIdFilial(Contexto.getInstance().getFilial().getId());
        } else {
            dav.setIdFilial(idFilial);
        }
        // Stock location falls back from the record's own id to the context user's working
        // location, then to the session user's; with neither user nor session it stays unset.
        if (idLocalEstoque == null) {
            if (Contexto.getInstance().getUsuario() != null) {
                dav.setIdLocalEstoque(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
            } else {
                if (sessao != null) {
                    dav.setIdLocalEstoque(sessao.getUsuario().getIdLocalEstoqueTrabalho());
                }
            }
        } else {
            dav.setIdLocalEstoque(idLocalEstoque);
        }
        // The status set here is replaced by the status switch near the end of the method.
        dav.setStatus(StatusDAV.FECHADO);
        if (Contexto.getInstance().getUsuario() != null) {
            dav.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        }
        Class tipoDocumentoDAV = TipoDocumentoDAV.class;
        dav.setCodigo(registro.getCodigo());
        dav.setIdCliente(idCliente);
        dav.setCodigoCliente(registro.getCliente());
        // The numeric document type is mapped to its TipoDocumentoDAV constant through EnumUtils'
        // lookup by id.
        dav.setTipodocumento((TipoDocumentoDAV) EnumUtils.getPorId(tipoDocumentoDAV, registro.getTipoDocumento()));
        // A null or zero value becomes 0, and the value is scaled to two decimals with HALF_DOWN,
        // so 10.125 becomes 10.12 and 10.126 becomes 10.13.
        dav.setValor(seBigDecimalNullOrZeroEntao(registro.getValor(), BigDecimal.ZERO).setScale(2, RoundingMode.HALF_DOWN));
        dav.setData(registro.getData());
        dav.setIdRepresentante(idRepresentante);
        dav.setCodigoRepresentante(registro.getVendedor());
        dav.setIdcondicaopagamento(idCondicaoPgto);
        dav.setCodigoCondicaoPagamento(registro.getCondicaoPagamento());
        dav.setDescontoSubTotal(registro.getDesconto());
        dav.setIdTipoDocumentoFinanceiro(registro.getTipoDocumentoFinanceiro());
        dav.setCodigoECommerce(registro.getCodigoECommerce());
        dav.setOrigemRequisicao(registro.getOrigemRequisicao());
        // Each concrete type starts with an empty item list, and only the plain Dav takes the
        // record's identification code.
        if (registro.getTipoDocumento().equals(6)) {
            ((Pedido) dav).setItens(new ArrayList());
        } else if (registro.getTipoDocumento().equals(7)) {
            ((OrcamentoFaturamento) dav).setItens(new ArrayList());
        } else {
            ((Dav) dav).setIdentificacao(registro.getCodigoIdentificacao());
            ((Dav) dav).setItens(new ArrayList());
        }
        // Only the digits of the postcode are kept, so "01310-100" becomes "01310100" before the
        // lookup.
        String cepEntrega = apenasNumeros(registro.getCepEntrega());
        Cep cep = null;
        // A lookup failure with a user message becomes a warning, and cep stays null, so the
        // method goes on without the postcode data.
        try {
            cep = getModel().getCep(sessao, cepEntrega);
        } catch (UnicoMensagemUsuarioException e) {
            addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, 0, e.getMessage()));
        }
        // A postcode that had digits but matched nothing is a warning, not an error.
        if (cep == null && !cepEntrega.isEmpty()) {
            addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, 0, XorStringDecoderB.decode("") + registro.getCepEntrega() + XorStringDecoderB.decode("") + registro.getCodigo()));
        }
        // The neighbourhood from the postcode fills in only a blank field; a value from the record
        // wins.
        if (stringNullOrEmpty(registro.getBairroEntrega()) && cep != null) {
            registro.setBairroEntrega(cep.getBairro());
        }
        Long idEstadoEntrega = null;
        Long idCidadeEntrega = null;
        // State and city names are looked up only when no postcode was resolved. The city lookup
        // needs the state id, so an unknown state also skips the city, and the city name is
        // upper-cased before the lookup.
        if (cep == null && !stringNullOrEmpty(registro.getEstadoEntrega())) {
            if ((idEstadoEntrega = getModel().getIdEstado(registro.getEstadoEntrega())) == null) {
                addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, 0, XorStringDecoderB.decode("") + registro.getEstadoEntrega() + XorStringDecoderB.decode("") + registro.getCodigo()));
            }
            if (!stringNullOrEmpty(registro.getCidadeEntrega()) && idEstadoEntrega != null) {
                String nomeCidade = registro.getCidadeEntrega().toUpperCase();
                if ((idCidadeEntrega = getModel().getIdCidade(nomeCidade, idEstadoEntrega)) == null) {
                    addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), indice, 0, XorStringDecoderB.decode("") + nomeCidade + XorStringDecoderB.decode("") + registro.getEstadoEntrega() + XorStringDecoderB.decode("") + registro.getCodigo()));
                }
            }
        }
        // A resolved postcode takes priority over the state and city found by name.
        if (cep != null) {
            dav.setIdCidadeEntrega(cep.getIdCidade());
            dav.setIdEstadoEntrega(cep.getIdEstado());
        } else {
            dav.setIdCidadeEntrega(idCidadeEntrega);
            dav.setIdEstadoEntrega(idEstadoEntrega);
        }
        if (!stringNullOrEmpty(cepEntrega)) {
            // The digits are stored again in the CEP mask format through formatarString.
            dav.setCepentrega(formatarString(cepEntrega, TipoMascara.CEP.getId()));
        }
        dav.setEnderecoEntrega(registro.getEnderecoEntrega());
        dav.setNumeroEnderecoEntrega(registro.getNumeroEntrega());
        dav.setComplementoEntrega(registro.getComplementoEntrega());
        dav.setBairroEntrega(registro.getBairroEntrega());
        dav.setEntrega(registro.getEntrega());
        dav.setObservacao(registro.getObservacao());
        // The price list code must be numeric for Long.parseLong; a blank code is stored as 0.
        if (!stringNullOrEmpty(registro.getCodigoPauta())) {
            dav.setPautaPreco(Long.parseLong(registro.getCodigoPauta()));
        } else {
            dav.setPautaPreco(0L);
        }
        if (!stringNullOrEmpty(registro.getCodigoTipoFrete())) {
            // Freight codes map 0 to DESTINATARIO, 1 to EMITENTE, 2 to SEMFRETE and 9 to
            // TERCEIROS; any other number leaves the freight type unset.
            switch (Integer.parseInt(registro.getCodigoTipoFrete())) {
                case 0:
                    dav.setTipoFrete(TipoFrete.DESTINATARIO);
                    break;
                case 1:
                    dav.setTipoFrete(TipoFrete.EMITENTE);
                    break;
                case 2:
                    dav.setTipoFrete(TipoFrete.SEMFRETE);
                    break;
                case 9:
                    dav.setTipoFrete(TipoFrete.TERCEIROS);
            }
        }
        Entidade transportadora = null;
        // When the carrier code matches a stored entity, its id, document number, address, plate
        // and plate state are copied; the address fields are copied only when the entity has an
        // address.
        if ((transportadora = EntidadeRN.getInstance().buscarPorCodigo(registro.getCodigoTransportadora())) != null) {
            dav.setIdTransportadora(transportadora.getId());
            dav.setCnpjCpfTransportadora(transportadora.getCnpjCpf());
            if (transportadora.getEndereco() != null) {
                dav.setEnderecoTransportadora(transportadora.getEndereco().getEndereco());
                dav.setNumeroEnderecoTransportadora(transportadora.getEndereco().getNumero());
                dav.setIdEstadoTransportadora(transportadora.getEndereco().getIdEstado());
                dav.setIdCidadeTransportadora(transportadora.getEndereco().getIdCidade());
            }
            // The state registration is copied only for an ICMS taxpayer; an exempt carrier, any
            // other taxpayer type or no type at all gets an empty string.
            String IE = "";
            if (transportadora.getTipoContribuinte() != null) {
                if (transportadora.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ICMS)) {
                    IE = transportadora.getInscricaoEstadual();
                } else if (transportadora.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ISENTO)) {
                    IE = "";
                }
            }
            dav.setIeTransportadora(IE);
            dav.setPlacaVeiculoTransportadora(transportadora.getPlacaVeiculo());
            dav.setIdEstadoVeiculoTransportadora(transportadora.getIdEstadoVeiculo());
        }
        dav.setValorFrete(registro.getValorFrete());
        dav.setOutrasDespesas(registro.getOutrasDespesas());
        dav.setAcrescimoSubTotal(registro.getAcrescimoSubtotal());
        // The cash total and its breakdown by payment form are copied only when the cash total is
        // neither null nor zero; otherwise totalAvista stays 0 for the sum below.
        BigDecimal totalAvista = BigDecimal.ZERO;
        if (!bigDecimalNullOrZero(registro.getaVista())) {
            totalAvista = registro.getaVista();
            dav.setAVista(registro.getaVista());
            dav.setDinheiro(registro.getDinheiro());
            dav.setCheque(registro.getCheque());
            dav.setDevolucao(registro.getDevolucao());
            dav.setOutros(registro.getOutros());
            dav.setPix(registro.getPix());
            dav.setCarteiraDigital(registro.getCarteiraDigital());
            dav.setPosAVista(registro.getPosAVista());
        }
        BigDecimal totalAprazo = BigDecimal.ZERO;
        // Credit follows the same rule as cash: the credit total and its breakdown are copied only
        // when the total is neither null nor zero.
        if (!bigDecimalNullOrZero(registro.getaPrazo())) {
            totalAprazo = registro.getaPrazo();
            dav.setAPrazo(registro.getaPrazo());
            dav.setPosAPrazo(registro.getPosAPrazo());
            dav.setOutrosParcelamentos(registro.getOutrosParcelamentos());
        }
        // For a Pedido the financial total is credit plus cash, so 100 on credit and 50 in cash
        // give 150, and a missing part counts as 0.
        if (dav instanceof Pedido) {
            ((Pedido) dav).setValorTotalFinanceiro(totalAprazo.add(totalAvista));
        }
        dav.setExtra1(registro.getExtra1());
        dav.setExtra2(registro.getExtra2());
        // Status codes 1 to 10 map to their StatusDAV constants, and any other number falls back
        // to FECHADO.
        switch (registro.getStatus()) {
            case 1:
                dav.setStatus(StatusDAV.FECHADO);
                break;
            case 2:
                dav.setStatus(StatusDAV.PDV);
                break;
            case 3:
                dav.setStatus(StatusDAV.CANCELADO);
                break;
            case 4:
                dav.setStatus(StatusDAV.NOTAFISCAL_GERADA);
                break;
            case 5:
                dav.setStatus(StatusDAV.PREVENDA_GERADO);
                break;
            case 6:
                dav.setStatus(StatusDAV.DUPLICADO);
                break;
            case 7:
                dav.setStatus(StatusDAV.PARCIAL);
                break;
            case 8:
                dav.setStatus(StatusDAV.PEDIDO_GERADO);
                break;
            case 9:
                dav.setStatus(StatusDAV.INCLUIDO_POR_CLIENTE);
                break;
            case 10:
                dav.setStatus(StatusDAV.MESCLADO);
                break;
            default:
                dav.setStatus(StatusDAV.FECHADO);
        }

        // Registers the built DAV under its code, which is the map the duplicate check at the top
        // reads for later records.
        getModel().getDavs().put(dav.getCodigo(), dav);
    }
    
    /**
     * Assigns the model's current counter value to the record before advancing the counter, so the
     * record gets the value read, not the advanced one, and it returns that code.
     */
    public Long buscaUltimaDav(TabelaDav registro){
        registro.setCodigo(getModel().getUltimoCodigoDav());
        getModel().incrementaUltimoCodigoDav();
        return registro.getCodigo();
    }

    private AbstractDav buscaDav(TabelaDav registro) {
        // A null or zero code means the record has no code yet, and in that case the lookup
        // assigns one through buscaUltimaDav and searches with it.
        boolean isBuscaCodigo = !longNullOuZero(registro.getCodigo());
        // Records of the PEDIDO_FATURAMENTO type are searched among orders, and every other type
        // among plain DAVs.
        if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().equals(registro.getTipoDocumento())) {
            return PedidoRN.getInstance().buscarPorCodigoLong(isBuscaCodigo ? registro.getCodigo() : buscaUltimaDav(registro));
        }
        return DavRN.getInstance().buscarPorCodigoLong(isBuscaCodigo ? registro.getCodigo() : buscaUltimaDav(registro));

    }
}
