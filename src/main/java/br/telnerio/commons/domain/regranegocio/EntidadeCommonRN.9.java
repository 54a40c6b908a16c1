package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeBiometriaRN;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    public Entidade cadastraFilialComoEntidade(Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        int tamanho = Dominio.NOME_ENTIDADE.getTamanho();

        Entidade entidade = new Entidade();
        entidade.setCodigo(getCodigoUnico(sessao));
        entidade.setCliente(1);
        entidade.setCnpjCpf(Util.formataCpfCnpj(filial.getCnpj()));
        entidade.setTipoPessoa(filial.getTipoPessoa());

        entidade.setNome(filial.getNome().length() > tamanho ? filial.getNome().substring(0, tamanho) : filial.getNome());
        entidade.setRazaoSocial(filial.getRazaoSocialCompleta().length() > tamanho ? filial.getRazaoSocialCompleta().substring(0, tamanho) : filial.getRazaoSocialCompleta());

        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, filial.getInscricaoEstadual(), null);

        entidade.setTelefone(filial.getTelefone());
        entidade.setPertenceFilial(true);

        Endereco endereco = new Endereco();
        endereco.setNumero(filial.getNumero());
        endereco.setEndereco(filial.getEndereco());
        endereco.setBairro(filial.getBairro());
        endereco.setCep(filial.getCep());
        endereco.setIdCidade(filial.getIdCidade());
        endereco.setIdEstado(filial.getIdEstado());
        if (!Util.longNullOuZero(filial.getIdEstado())) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
            if (estado != null) {
                endereco.setIdPais(estado.getIdPais());
            }
        }
        entidade.setEndereco(endereco);
        Long idEntidade = incluir(entidade, sessao);
        entidade.setId(idEntidade);
        return entidade;
    }

    public void setInscricaoEstadualTipoContribuinteNovaEntidade(Entidade entidade, String inscricaoEstadual, TipoContribuinte tipoContribuinte) {
        if (tipoContribuinte != null) {
            entidade.setInscricaoEstadual(inscricaoEstadual);
            entidade.setTipoContribuinte(tipoContribuinte);
            return;
        }

        if (inscricaoEstadual == null) {
            inscricaoEstadual = "";
        }

        boolean isFisica = TipoPessoa.FISICA.equals(entidade.getTipoPessoa());
        if ((inscricaoEstadual.trim().toUpperCase().equals("ISENTO")) && !isFisica) {
            entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ISENTO);
            return;
        }

        if (!Util.stringNullOrEmpty(Util.apenasNumeros(inscricaoEstadual))) {
            entidade.setInscricaoEstadual(inscricaoEstadual);
            entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ICMS);
            return;
        }
        entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
    }

    public boolean isNaoContribuinteICMS(Entidade entidade) {
        if ((entidade != null) && (entidade.getTipoContribuinte() != null) && (entidade.getTipoContribuinte().equals(TipoContribuinte.NAO_CONTRIBUINTE))) {
            return true;
        }
        return false;
    }

    public boolean isExibePortador() {
        return LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO));
    }

    public Entidade buscarEntidadePorLocalEstoque(Long id) {
        return getDao().buscarEntidadePorLocalEstoque(id);
    }

    public void gravaImagemEntidadeEmEntidadeImagem() throws UnicoMensagemUsuarioException {
        getDao().gravaImagemEntidadeEmEntidadeImagem();
    }

    public Entidade buscarPorIdMercadoLivre(Long idMercadoLivre) {
        if (idMercadoLivre == null) {
            return null;
        }
        return getDao().buscarPorIdMercadoLivre(idMercadoLivre);
    }

    public Entidade buscarPorNomeCEP(String nome, String cep) {
        Entidade entidade = getDao().buscarPorNomeCEP(nome, cep);
        return entidade;
    }

    public Entidade buscarPorIdMercos(Long idMercos) {
        Entidade entidade = getDao().buscarPorIdMerco(idMercos);
        return entidade;
    }


    private void gravarBiometrias(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
        EntidadeBiometriaRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
        if (Util.collectionNullOrEmpty(entidade.getBiometrias())){
            return;
        }
        for (EntidadeBiometria biometria : entidade.getBiometrias()) {
            biometria.setIdEntidade(entidade.getId());
            EntidadeBiometriaRN.getInstance().incluir(biometria, sessao);
        }
    }

    public List<Entidade> buscarListaEntidadeEnviarMercosPorMillis(Long millis) {
        return this.getDao().buscarListaEntidadeEnviarMercosPorMilles(millis);
    }

    public boolean permiteBuscarPorCpfCnpj(String value) {
        value = Util.limpaMascara(value, XorStringDecoderB.decode(""));
        try {
            Util.validaCPFCNPJ(2, value);
        } catch (UnicoMensagemUsuarioException ex) {
            return false;
        }
        return true;
    }

    public boolean codigoEntidadeContemAlfanumerico() {
        return this.getDao().codigoEntidadeContemAlfanumerico();
    }

}
