/*
 * Turns database rows, each held as a MapResultSet, into ClienteREST objects for the REST layer,
 * and adds credit, sales permission, payment condition and discount data to each one. The list
 * method hands each row to the single-row method. That method first builds the contact and three
 * address sub-objects from the same row through private helpers, then copies the scalar columns.
 * Only after that does it call the business rule singletons, keyed by the id it has just read.
 * removeMascara strips formatting from phone values before they are stored.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeCondicaoPagamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ContatoClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoClienteREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoCobrancaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.EnderecoEntregaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.Estados;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds only static conversion methods and no fields, so it keeps no state between calls.
 */
public class ConversorEntidadeREST {
    /**
     * Returns a new list with one ClienteREST per row, in the iteration order of the input; a null
     * or empty input gives an empty list, never null.
     */
    public static List<ClienteREST> getClientesREST(Sessao sessao,List<MapResultSet> listaEntidade){
        List<ClienteREST> clienteRESTList = new ArrayList<>();
        if((listaEntidade != null) && (!listaEntidade.isEmpty())){
            for(MapResultSet entidade: listaEntidade){
                clienteRESTList.add(getClientesREST(sessao,entidade));
            }
        }
        return clienteRESTList;
    }

    /**
     * Each cast below requires the row value to have exactly that type, or a ClassCastException is
     * thrown; the row must carry the id, because the steps after the copy use it for lookups.
     */
    public static ClienteREST getClientesREST(Sessao sessao, MapResultSet entidade){
        ClienteREST clienteREST = new ClienteREST();
        // All sub-objects are filled from the same row, so one query row must hold contact, main,
        // delivery and billing address columns together.
        clienteREST.setContato(getContatoClienteREST(entidade));
        clienteREST.setEndereco(getEnderecoClienteREST(entidade));
        clienteREST.setEnderecoEntrega(getEnderecoEntregaREST(entidade));
        clienteREST.setEnderecoCobranca(getEnderecoCobrancaREST(entidade));

        clienteREST.setCnpj((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setCodigoRepresentada((String) entidade.get(""));
        clienteREST.setCpf((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        // The id read here is the key for every lookup below (credit limit, sales permission,
        // payment conditions, discounts), so it must be set before them.
        clienteREST.setIdRepresentada((Long) entidade.get(""));
        // The value is unboxed before the comparison, so a null here raises NullPointerException;
        // only 1 counts as inactive, so 0 or 2 give false.
        clienteREST.setInativo(((Integer) entidade.get(XorStringDecoderB.decryptWithFixedKey("")))==1);
        clienteREST.setInscricaoEstadual((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setLimiteCredito((BigDecimal) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        // Overwritten later by the computed credit limit, so this row value does not reach the
        // returned object.
        clienteREST.setLimiteCreditoEspecial((BigDecimal) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setNascimento((LocalDate) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setNomeFantasia((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setObservacao((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setRazaoSocial((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setRegistroGeral((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        // Maps 1 to JURIDICA and every other number to FISICA, so 2 becomes FISICA; a null value
        // fails on unboxing.
        clienteREST.setTipoPessoa(((Integer) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))) == 1?TipoPessoa.JURIDICA:TipoPessoa.FISICA);
        clienteREST.setPautaPrecoPreferencial((Integer) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setTipoDocumentoPreferencial((Long) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setCondicaoPagamentoPreferencial((Long) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setTransportadoraPreferencial((Long) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setTipoFretePreferencial((Integer) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setDataAlteracaoRepresentada((Long) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));

        // The role flags use getOrDefault with 0, so a row without these columns still converts
        // instead of passing null to the setters.
        clienteREST.setFornecedor(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setCliente(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setTransportadora(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setRepresentante(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setTecnico(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setComprador(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setFabricante(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setMotorista(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setPortador(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setEntregador(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));
        clienteREST.setCreditoRestrito(entidade.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""),0));

        clienteREST.setCodigoRota((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setDsRota((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setCodigoRegiao((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setNomeRegiao((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setValorRegiao((BigDecimal) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        clienteREST.setVlMaxGerarFlex((BigDecimal) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        // Same rule as inativo: the value is unboxed, so it must not be null, and only 1 means
        // true.
        clienteREST.setLiberarClienteComAtraso(((Integer) entidade.get(XorStringDecoderB.decryptWithFixedKey("")))==1);


        // The credit limit config is built from the session's branch, and the lookup passes null
        // for its three middle arguments, leaving the entity id and the config to drive the
        // result.
        ConfiguracaoLimiteCredito configLimiteCredito = new ConfiguracaoLimiteCredito(sessao.getFilial());
        LimiteCreditoEntidade limite = EntidadeCommonRN.getInstance().buscaLimiteCredito(clienteREST.getIdRepresentada(),null,null,null,configLimiteCredito);
        // Starts true and becomes false only when the check throws UnicoMensagemUsuarioException;
        // the call's return value is ignored, and any other exception propagates out of this
        // method.
        boolean permiteVender = true;
        try {
            EntidadeRN.getInstance().permiteVender(sessao,clienteREST.getIdRepresentada(),true,true);
        }catch (UnicoMensagemUsuarioException e){
            permiteVender = false;
        }



        // Payment conditions are attached only when the branch's boolean property 722 is on;
        // otherwise the condicoes list keeps whatever ClienteREST starts with.
        boolean permiteCondicao = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),722);
        if(permiteCondicao){
            List<EntidadeCondicaoPagamento> listaEntidadeCondicaoPagamento = EntidadeCondicaoPagamentoRN.getInstance().buscarListaPorEntidade(clienteREST.getIdRepresentada());
            for(EntidadeCondicaoPagamento condicaoPagamento: listaEntidadeCondicaoPagamento){
                // Appends only the condition ids, in the order the lookup returns them, to the
                // list held by the ClienteREST.
                clienteREST.getCondicoes().add(condicaoPagamento.getIdCondicaoPagamento());
            }
        }

        clienteREST.setEntidadeDescontos(EntidadeDescontoRN.getInstance().buscarListaPorIdCliente(clienteREST.getIdRepresentada()));
        // Replaces the special credit limit read from the row with the computed limit and stores
        // the available amount beside it; limite must not be null here.
        clienteREST.setLimiteCreditoEspecial(limite.getLimiteCredito());
        clienteREST.setLimiteCreditoDisponivel(limite.getLimiteCreditoDisponivel());
        clienteREST.setPermiteVender(permiteVender);

        return clienteREST;
    }

    /**
     * Phone, mobile and fax pass through removeMascara, so a missing value becomes an empty
     * string, while email is copied as is and may stay null.
     */
    private static ContatoClienteREST getContatoClienteREST(MapResultSet entidade){
        ContatoClienteREST contato = new ContatoClienteREST();
        contato.setIdCliente((Long) entidade.get(""));
        contato.setCelular(removeMascara((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        contato.setEmail((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        contato.setFax(removeMascara((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        contato.setTelefone(removeMascara((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        return contato;
    }

    /**
     * Main address; Estados.getEstado turns the state text into an Estados value.
     */
    private static EnderecoClienteREST getEnderecoClienteREST(MapResultSet entidade){
        EnderecoClienteREST endereco = new EnderecoClienteREST();
        endereco.setIdCliente((Long) entidade.get(""));
        endereco.setBairro((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setCep((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setComplemento((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEndereco((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEstado(Estados.getEstado((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        endereco.setMunicipio((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setNumero((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        return endereco;
    }

    /**
     * Delivery address, built with the same shape as the main address plus a name field.
     */
    private static EnderecoEntregaREST getEnderecoEntregaREST(MapResultSet entidade){
        EnderecoEntregaREST endereco = new EnderecoEntregaREST();
        endereco.setIdCliente((Long) entidade.get(""));
        endereco.setNome((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setBairro((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setCep((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setComplemento((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEndereco((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEstado(Estados.getEstado((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        endereco.setMunicipio((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setNumero((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        return endereco;
    }


    /**
     * Billing address, built like the delivery address, including the name field.
     */
    private static EnderecoCobrancaREST getEnderecoCobrancaREST(MapResultSet entidade){
        EnderecoCobrancaREST endereco = new EnderecoCobrancaREST();
        endereco.setIdCliente((Long) entidade.get(""));
        endereco.setNome((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setBairro((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setCep((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setComplemento((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEndereco((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setEstado(Estados.getEstado((String) entidade.get(XorStringDecoderB.decryptWithFixedKey(""))));
        endereco.setMunicipio((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        endereco.setNumero((String) entidade.get(XorStringDecoderB.decryptWithFixedKey("")));
        return endereco;
    }

    /**
     * Public helper; a null input yields an empty string, so callers never receive null.
     */
    public static String removeMascara(String valor) {
        if (null == valor) {
            valor = "";
        }

        // Each replaceAll treats its pattern as a regular expression and deletes every match; the
        // calls run left to right, so each pattern sees the text already cleaned by the ones
        // before it.
        return valor.replaceFirst("", "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
    }
}
