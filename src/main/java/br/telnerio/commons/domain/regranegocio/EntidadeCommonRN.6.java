package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

/**
 * EntidadeCommonRN
 *
 * Regras de negocio relacionadas a customer entity
 */
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    public Long criaEntidadePorMap(Sessao sessao, HashMap<String, Object> campos, boolean incluir) throws UnicoMensagemUsuarioException {
        Entidade entidade = buscarPorCpfCnpj(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        if (incluir) {
            entidade = new Entidade();
            entidade.setCodigo(getCodigoUnico(sessao));
        }
        entidade.setCliente(1);

        if (campos.get(XorStringDecoderB.decode("")).equals("")) {
            entidade.setNome(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            entidade.setRg(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        }
        else {
            String razao = (String) campos.get(XorStringDecoderB.decode(""));
            String fantasia = (String) campos.get(XorStringDecoderB.decode(""));
            if (razao == null || razao.trim().equals("")) {
                razao = fantasia;
            }
            if (fantasia == null || fantasia.trim().equals("")) {
                fantasia = razao;
            }
            entidade.setRazaoSocial(razao.trim());
            entidade.setNome(fantasia.trim());
        }

        //INICIO SETA ENDERECO
        String complemento = (String) campos.get(XorStringDecoderB.decode(""));
        if (complemento == null) {
            complemento = "";
        }
        if (!complemento.trim().equals("") && campos.get(XorStringDecoderB.decode("")) != null) {
            complemento += XorStringDecoderB.decode("");
        }
        if (campos.get(XorStringDecoderB.decode("")) != null) {
            complemento += ((String) campos.get(XorStringDecoderB.decode("")));
        }
        if (complemento.length() > 50) {
            complemento = complemento.substring(0, 50);
        }
        final String cep = ((String) campos.get(XorStringDecoderB.decode(""))).trim();

        entidade.setEndereco(new Endereco());
        entidade.getEndereco().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setComplemento(complemento.trim());
        entidade.getEndereco().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setCep(cep);

        Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        String cidadeNome = ((String) campos.get(XorStringDecoderB.decode(""))).trim().toUpperCase();
        Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, (String) campos.get(XorStringDecoderB.decode("")));

        if (cepObj == null && !Util.stringNullOrEmpty(cep)) {
            Cidade cidade = CidadeCommonRN.getInstance().buscarPorNome(cidadeNome, estado != null ? estado.getId() : null);
            Cep novoCep = new Cep();
            novoCep.setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setCep(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setIdEstado(estado != null ? estado.getId() : null);
            novoCep.setIdCidade(cidade != null ? cidade.getId() : null);
            novoCep.setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setGravadoSistema(true);

            Long idCep = CepCommonRN.getInstance().incluir(novoCep, sessao);
            if (idCep != null) {
                cepObj = CepCommonRN.getInstance().buscarPorId(idCep);
            }
        }

        if (cepObj != null) {
            entidade.getEndereco().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEndereco().setIdCidade(null);
        }
        entidade.getEndereco().setIdEstado(estado != null ? estado.getId() : null);

        entidade.setEnderecoEntrega(new Endereco());
        entidade.getEnderecoEntrega().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setComplemento(complemento.trim());
        entidade.getEnderecoEntrega().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setCep(cep);
        if (cepObj != null) {
            entidade.getEnderecoEntrega().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEnderecoEntrega().setIdCidade(null);
        }
        entidade.getEnderecoEntrega().setIdEstado(estado != null ? estado.getId() : null);

        entidade.setEnderecoCobranca(new Endereco());
        entidade.getEnderecoCobranca().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setComplemento(complemento.trim());
        entidade.getEnderecoCobranca().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setCep(cep);
        if (cepObj != null) {
            entidade.getEnderecoCobranca().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEnderecoCobranca().setIdCidade(null);
        }
        entidade.getEnderecoCobranca().setIdEstado(estado != null ? estado.getId() : null);
        //FINAL SETA ENDERECO

        Entidade representate = buscarVendedorPorCodigoApogeus(campos.get(XorStringDecoderB.decode("")).toString());

        entidade.setIdRepresentante(representate != null ? representate.getId() : null);
        entidade.setTelefone(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.setFax(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.setLimiteCredito(BigDecimal.ZERO);
        entidade.setCreditoRestrito(1);
        entidade.setObservacao(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.setPautaPreco((Long) campos.get(XorStringDecoderB.decode("")));

        entidade.setTipoPessoa(campos.get(XorStringDecoderB.decode("")).equals("")
            ? TipoPessoa.FISICA
            : TipoPessoa.JURIDICA
            );
        entidade.setCnpjCpf(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, ((String) campos.get(XorStringDecoderB.decode(""))).trim(),
            null);

        entidade.setEmail(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        // 0 = inclusao, 1 = alteracao
        Long idEntidade = gravar(incluir
            ? 0
            : 1, entidade, sessao);

        if (!incluir) {
            return idEntidade;
        }

        TipoContato tipoContato = TipoContatoCommonRN.getInstance().buscarPorCodigo("");
        if (tipoContato == null) {
            tipoContato = new TipoContato();
            tipoContato.setCodigo("");
            tipoContato.setDescricao(XorStringDecoderB.decode(""));
            tipoContato.setId(TipoContatoCommonRN.getInstance().incluir(tipoContato, sessao));
        }

        EntidadeContato entidadeContato = new EntidadeContato();
        entidadeContato.setIdEntidade(idEntidade);
        entidadeContato.setIdTipoContato(tipoContato.getId());
        entidadeContato.setNome(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        EntidadeContatoCommonRN.getInstance().incluir(entidadeContato, sessao);
        return idEntidade;
    }

    public Entidade buscarVendedorPorCodigoApogeus(String codigoSeller) {
        return getDao().buscarVendedorPorCodigoApogeus(codigoSeller);
    }

    @Override
    public Long gravar(final int opcao, Entidade entidade, final Sessao sessao) throws UnicoMensagemUsuarioException {
        return gravar(opcao, entidade, false, sessao);
    }

}
