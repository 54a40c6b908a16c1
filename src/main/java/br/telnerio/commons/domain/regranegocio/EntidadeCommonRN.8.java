package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.StatusEnvioCpfToken;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CpfTokenRN;
import br.telnerio.commons.sped.regranegocio.DadosEntidadeAlteradaRN;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

@SuppressWarnings("unchecked")
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    private void verificaEntidadeAlteradaScanntech(Entidade entidadeNova, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(!ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo() || entidadeNova.isInativo() || !(entidadeNova.getTipoPessoa() == TipoPessoa.FISICA)){
            return;
        }
        boolean cnpjDiferente = false;
        boolean naoAlteraCnpj = false;
        boolean dadosInvalidos = false;
        Entidade entidade;
        entidade = EntidadeRN.getInstance().buscarPorId(entidadeNova.getId());

        if(entidade != null){
            cnpjDiferente = !Objects.equals(entidade.getCnpjCpf(), entidadeNova.getCnpjCpf());
            naoAlteraCnpj = cnpjDiferente || !Objects.equals(entidade.getNascimento(), entidadeNova.getNascimento());
            dadosInvalidos = naoAlteraCnpj
                    || !Objects.equals(entidade.getEndereco().getCep(), entidadeNova.getEndereco().getCep())
                    || entidade.getSexo() != entidadeNova.getSexo();
        }


        if(dadosInvalidos){

            CpfToken token = null;
            if(entidade.getStatusTokenizacaoCpf() == StatusTokenizacaoCpfEntidade.TOKENIZADO) {
                if ((token = CpfTokenRN.getInstance().buscarPorCpf(entidadeNova.getCnpjCpf())) != null){
                    token.setStatus(StatusEnvioCpfToken.PENDENTE_ATUALIZACAO);
                    CpfTokenRN.getInstance().alterar(token, sessao);
                }
            }


            if(cnpjDiferente){
                //quer dizer que podem existir alguns documentos que já estejam tokenizados
                //verificar se já existe o documento no cpf token
                //se já existir não irá mudar o token e o status da enidade sera de tokenizado
                if((token = CpfTokenRN.getInstance().buscarPorCpf(entidadeNova.getCnpjCpf())) != null){
                    entidadeNova.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.TOKENIZADO);
                    token.setStatus(StatusEnvioCpfToken.PENDENTE_ATUALIZACAO);
                    CpfTokenRN.getInstance().alterar(token, sessao);
                }else{
                    entidadeNova.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.NAO_TOKENIZADO);
                }
            }


        }
    }

    // Na versão de demonstração (fora da web), limita a quantidade de entidades de cada tipo
    private void verificaQuantidadeRegistrosExcede10(Entidade registro, int operacao) throws UnicoMensagemUsuarioException {
        if (!LicencaManager.getInstance().isDemonstracao() || UnicoSistema.isWeb()) {
            return;
        }

        List<Entidade> lista = buscarLista();
        if (registro.isNaoValidarQuantidadeRegistros() || lista.size() <= 0) {
            return;
        }
        for (TipoEntidade tipo : TipoEntidade.values()) {
            if (TipoEntidade.TODOS.equals(tipo)) {
                continue;
            }
            long count =
                    lista.stream().filter(e -> Integer.valueOf(1).equals((Integer) BeanUtil.get(e, tipo.getCampo()))).count();
            Integer quantidadeNovoRegistro = (Integer) BeanUtil.get(registro, tipo.getCampo());
            if (quantidadeNovoRegistro == null) {
                quantidadeNovoRegistro = 0;
            }

            if (TipoEntidade.CLIENTE.equals(tipo) && registro.getCliente() > 0) {
                verificaRegistrosAcimaDe(count + (operacao == 0 ? quantidadeNovoRegistro : 0), tipo.getTituloPlural(), 30);

            } else if (!TipoEntidade.CLIENTE.equals(tipo)) {
                verificaRegistrosAcimaDe(count + (operacao == 0 ? quantidadeNovoRegistro : 0), tipo.getTituloPlural(), 10);

            }
        }
    }

    private void verificaRegistrosAcimaDe(long count, String tituloPlural, int maximo) throws UnicoMensagemUsuarioException {
        if (count > maximo) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + tituloPlural.toLowerCase() + XorStringDecoderB.decode("") + maximo
                            + XorStringDecoderB.decode(""));
        }
    }

    public String getCelularPorId(Long id) {
        return getDao().getCelularPorId(id);
    }

    @Override
    public Long incluir(Entidade entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (sessao != null) {
            entidade.setIdFilialCadastro(sessao.getIdFilial());
            entidade.setIdUsuarioInclusao(sessao.getIdUsuario());
            entidade.setDataHoraInclusao(DataHoraFactory.getDataHora());
        }

        verificaTipoPessoaEstadoExterior(entidade);

        Long id = super.incluir(entidade,sessao);

        EntidadeDependenteCommonRN.getInstance().gravarDetail(sessao, entidade.getDependentes(), id, XorStringDecoderB.decode(""));
        ContatoEntidadeCommonRN.getInstance().gravarDetail(sessao, entidade.getContatoEntidades(), id,
                XorStringDecoderB.decode(""));

        return id;

    }

    @Override
    protected void alterarObjeto(Entidade entidade, boolean alterarNull, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (sessao != null) {
            entidade.setIdUsuarioAlteracao(sessao.getIdUsuario());
            entidade.setDataHoraAlteracao(DataHoraFactory.getDataHora());
        }

        DadosEntidadeAlteradaRN.getInstance().verificaAlteracoesEntidade(entidade, sessao);

        verificaTipoPessoaEstadoExterior(entidade);


        super.alterarObjeto(entidade,alterarNull, sessao);

        EntidadeDependenteCommonRN.getInstance().gravarDetail(sessao, entidade.getDependentes(), entidade.getId(),
                XorStringDecoderB.decode(""));
        ContatoEntidadeCommonRN.getInstance().gravarDetail(sessao, entidade.getContatoEntidades(), entidade.getId(),
                XorStringDecoderB.decode(""));
    }

    @Override
    public void validarObjeto(int tipoOperacao, Entidade obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (tipoOperacao == 1) {
            Entidade entidadeAntiga = this.buscarPorId(obj.getId());
            if(entidadeAntiga != null && entidadeAntiga.getFornecedor() == 1 && obj.getFornecedor() == 0) {
                if(possuiNotaFiscal(entidadeAntiga.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome() + XorStringDecoderB.decode(""));
                }
            }
        }

        if (tipoOperacao == 1 || tipoOperacao == 0) {

            validaTipoEntidade(obj);

            Filial filial = null;
            if (sessao != null) {
                filial = sessao.getFilial();
            }

            boolean isEvlarix = ModuloManager.getInstance().isAtivo(Modulo.EVLARIX);
            boolean isRepresentate = isEvlarix && Integer.valueOf(1).equals(obj.getRepresentante());
            if (!isRepresentate &&
                    PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 262)) {
                if (Util.stringNullOrEmpty(obj.getCnpjCpf())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            if (tipoOperacao == 0) {
                if (obj.getDataCadastro() == null) {
                    obj.setDataCadastro(DataHoraFactory.getData());
                }
                if (obj.getPautaPreco() == null) {
                    obj.setPautaPreco(0L);
                }
            }

            if (!Util.longNullOuZero(obj.getIdLocalEstoque())) {
                Entidade e = getInstance().buscarEntidadePorLocalEstoque(obj.getIdLocalEstoque());
                if (e != null && !e.getId().equals(obj.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                            + e.getId() + XorStringDecoderB.decode(""));
                }
            }
        }
    }

    private void validaTipoEntidade(Entidade obj) throws UnicoMensagemUsuarioException {
        if (Util.intNullOuZero(obj.getCliente()) && Util.intNullOuZero(obj.getFornecedor())
                && Util.intNullOuZero(obj.getTransportadora()) && Util.intNullOuZero(obj.getRepresentante())
                && Util.intNullOuZero(obj.getTecnico()) && Util.intNullOuZero(obj.getComprador())
                && Util.intNullOuZero(obj.getFabricante()) && Util.intNullOuZero(obj.getMotorista())
                && Util.intNullOuZero(obj.getPortador()) && Util.intNullOuZero(obj.getEntregador())
                && Util.intNullOuZero(obj.getComissionado()) && Util.intNullOuZero(obj.getProspect())
                && Util.intNullOuZero(obj.getContador()) && Util.intNullOuZero(obj.getGarcom())
                && Util.intNullOuZero(obj.getRepositor()) && Util.intNullOuZero(obj.getSeguradora())
                && Util.intNullOuZero(obj.getAdquirente())) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode(""));
        }
    }

    public boolean possuiNotaFiscal(Long id) {
        return getDao().possuiNotaFiscal(id);
    }

    public void vincularEntidadeFilial(Sessao sessao, Filial filialPreenchida, boolean pertenceFilial) throws UnicoMensagemUsuarioException {
        if (pertenceFilial && InativoFilial.NAO.equals(filialPreenchida.getInativo())) {
            Filial filialAux = FilialCommonRN.getInstance().buscarPorId(filialPreenchida.getId());
            if (filialAux != null && !Util.longNullOuZero(filialAux.getIdEntidade())
                    && (Util.longNullOuZero(filialPreenchida.getIdEntidade()) || !filialAux.getIdEntidade().equals(filialPreenchida.getIdEntidade()))) {
                Entidade entidadeAux = buscarPorId(filialAux.getIdEntidade());
                if (entidadeAux != null) {
                    entidadeAux.setPertenceFilial(false);
                    this.alterar(entidadeAux, sessao);
                }
            } else if (filialAux == null || (Util.longNullOuZero(filialAux.getIdEntidade()) && Util.longNullOuZero(filialPreenchida.getIdEntidade()))) {
                Entidade entidadeEncontrada = null;
                List<Entidade> entidadeList = EntidadeCommonRN.getInstance().buscarListaPorCpfCnpj(filialPreenchida.getCnpj());
                for (Entidade e : entidadeList) {
                    Filial filDaEnt = FilialCommonRN.getInstance().buscarFilialPorEntidade(e.getId(), !UnicoSistema.isWeb());
                    if (filDaEnt == null && filialPreenchida.getEndereco().equalsIgnoreCase(e.getEndereco().getEndereco())
                            && filialPreenchida.getIdCidade().equals(e.getEndereco().getIdCidade())) {
                        entidadeEncontrada = e;
                        break;
                    }
                }

                if (entidadeEncontrada != null) {
                    if (entidadeEncontrada.getCliente() == 0 && entidadeEncontrada.getFornecedor() == 0) {
                        entidadeEncontrada.setCliente(1);
                    }
                    this.alterar(entidadeEncontrada, sessao);
                } else {
                    entidadeEncontrada = this.cadastraFilialComoEntidade(sessao, filialPreenchida);
                }

                filialPreenchida.setIdEntidade(entidadeEncontrada.getId());
            }
        }

        if (!Util.longNullOuZero(filialPreenchida.getIdEntidade())) {
            Entidade entidadeAux = this.buscarPorId(filialPreenchida.getIdEntidade());
            if (InativoFilial.SIM.equals(filialPreenchida.getInativo()) || InativoFilial.INATIVO_POR_LICENCA.equals(filialPreenchida.getInativo()))
                pertenceFilial = false;

            if (entidadeAux != null && pertenceFilial != entidadeAux.isPertenceFilial()) {
                entidadeAux.setPertenceFilial(pertenceFilial);
                this.alterar(entidadeAux, sessao);
            }
        }
    }

}
