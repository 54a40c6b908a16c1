package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoClienteAtrasoVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    public void permiteVender(Sessao sessao, Long entidadeId, boolean verificaCreditoRestrito, boolean verificaAtraso) throws UnicoMensagemUsuarioException {
        this.permiteVender(sessao, this.buscarPorId(entidadeId), verificaCreditoRestrito, verificaAtraso);
    }

    public void permiteVender(Sessao sessao, Entidade entidade, boolean verificaCreditoRestrito, boolean verificaAtraso) throws UnicoMensagemUsuarioException {
        if (entidade != null && EnumSimNao.SIM.getId().equals(entidade.getCliente())) {
            if (entidade.isInativo() && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 171)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (EnumSimNao.SIM.getId().equals(entidade.getCreditoRestrito()) && verificaCreditoRestrito) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (verificaAtraso && !isLiberaVendaClienteAtrasado(entidade) && isEntidadeBloqueadaPorAtraso(sessao, entidade.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

    }

    public void permiteSelecionarEntidadeInativa(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        this.permiteSelecionarEntidadeInativa(sessao, this.buscarPorId(entidadeId));
    }

    public void permiteSelecionarEntidadeInativa(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
        if (entidade != null && entidade.isInativo()) {
            final Filial filial = sessao != null ? sessao.getFilial() : null;
            if (EnumSimNao.SIM.getId().equals(entidade.getRepresentante())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 309)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (EnumSimNao.SIM.getId().equals(entidade.getFornecedor())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 407)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (EnumSimNao.SIM.getId().equals(entidade.getCliente())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 171)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNome()
                        + XorStringDecoderB.decode(""));
            }
        }
    }

    public boolean isEntidadeBloqueadaPorAtrasoPDV(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 301)) {
            return false;
        }
        int diasToleracia = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 165).intValue();
        return this.isEntidadeBloqueadaPorAtraso(entidadeId, diasToleracia);
    }

    public boolean isEntidadeBloqueadaPorAtraso(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        final ComportamentoClienteAtrasoVendas comportamento = (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance()
                .getPropriedadeEnum(sessao.getFilial(), 817);
        boolean bloqueiaAtrasado = !ComportamentoClienteAtrasoVendas.PERMITIR.equals(comportamento);
        if (!bloqueiaAtrasado) {
            return false;
        }
        int diasToleracia = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 880).intValue();
        return this.isEntidadeBloqueadaPorAtraso(entidadeId, diasToleracia);
    }

    public boolean isEntidadeBloqueadaPorAtraso(Long entidadeId, int diasToleracia) throws UnicoMensagemUsuarioException {
        if (entidadeId != null) {
            LocalDate dataAtraso = FinanceiroDadoCommonRN.getInstance().buscaDataDocumentoAtraso(entidadeId);
            return isEntidadeBloqueadaPorAtraso(dataAtraso, diasToleracia);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    private boolean isEntidadeBloqueadaPorAtraso(LocalDate dataAtraso, int diasToleracia) {
        if (dataAtraso != null) {
            final int atraso = Long.valueOf(ChronoUnit.DAYS.between(dataAtraso, DataHoraFactory.getData())).intValue();
            if (atraso != 0) {
                return atraso >= diasToleracia;
            }
        }
        return false;
    }

    public List<Long> verificaEntidadesBloqueadasPorAtraso(List<Long> entidadeIds, int diasToleracia) {
        List<Long> idsBloqueados = new ArrayList<>();
        Map<Long, LocalDate> datas = FinanceiroDadoCommonRN.getInstance().buscaDataDocumentoAtraso(entidadeIds);
        datas.forEach((id, data) -> {
            final boolean bloqueia = isEntidadeBloqueadaPorAtraso(data, diasToleracia);
            if (bloqueia) {
                idsBloqueados.add(id);
            }
        });
        return idsBloqueados;
    }

    public boolean isLiberaVendaClienteAtrasado(Long entidadeId) {
        Entidade entidade = this.buscarPorId(entidadeId);
        return this.isLiberaVendaClienteAtrasado(entidade);
    }

    public boolean isLiberaVendaClienteAtrasado(Entidade entidade) {
        boolean liberaVendaCliente = false;
        if (entidade != null) {
            liberaVendaCliente = entidade.isLiberarClienteComAtraso();
        }
        return liberaVendaCliente;
    }

    public boolean entidadeInativa(Long entidadeId) {
        return this.getDao().entidadeInativa(entidadeId);
    }

    public PromptControler<Entidade, EntidadeCommonRN> getPrompt(Sessao sessao, Long entidadeId, boolean exibirInativos,
                                                                 TipoEntidade... tipoEntidades) {
        GridControler gc = getGridTableCombo(sessao, null, entidadeId, true, false, exibirInativos, true, tipoEntidades);
        gc.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));
        PromptControler<Entidade, EntidadeCommonRN> pc = new PromptControler(gc, new ColunaSQL(""),
                new ColunaSQL(XorStringDecoderB.decode("")),
                new ColunaSQL(XorStringDecoderB.decode("")));

        if (!exibirInativos) {
            pc.addReferencia(new Referencia(XorStringDecoderB.decode("")));
            pc.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }

        List<TipoEntidade> listaTipoEnt = Arrays.asList(tipoEntidades);
        if (!Util.listNullOrEmpty(listaTipoEnt) && !listaTipoEnt.contains(TipoEntidade.TODOS)) {
            if (!exibirInativos) {
                pc.addCondicao(new Condicao(OperadorLogico.E));
            }
            pc.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
            boolean primeiro = true;
            for (TipoEntidade tipoEntidade : listaTipoEnt) {
                if (!primeiro) {
                    pc.addCondicao(new Condicao(OperadorLogico.OU));
                }

                pc.addReferencia(new Referencia(tipoEntidade.getCampo()));
                pc.addCondicao(new Condicao(tipoEntidade.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
                primeiro = false;
            }
            pc.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        }

        return pc;
    }

    public static EntidadeCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCommonRN.class);
    }

    /**
     * Método que busca lista de clientes em um determinado período.
     */

    public List<Entidade> buscarListaClientes(LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscarListaClientes(dataInicio, dataFim);
    }

    /**
     * Método que busca lista de vendedores em um determinado período.
     */
    public List<Entidade> buscarListaVendedores(LocalDate dataInicio, LocalDate dataFim, boolean isNecessarioVincularOMesmo) {
        return this.buscarListaVendedores(dataInicio, dataFim, isNecessarioVincularOMesmo, false);
    }

    public List<Entidade> buscarListaVendedores(LocalDate dataInicio, LocalDate dataFim, boolean isNecessarioVincularOMesmo, boolean distribuicaoComissao) {
        return getDao().buscarListaVendedores(dataInicio, dataFim, isNecessarioVincularOMesmo, distribuicaoComissao);
    }

    /**
     * Método que busca lista de vendedores Apogeus em um determinado período.
     *
     */
    public List<Entidade> buscarListaVendedoresApogeus(LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscarListaVendedoresApogeus(dataInicio, dataFim);
    }

    public Entidade buscarPorCpfCnpj(String cpfCnpj, TipoEntidade... tiposEntidade) {
        return this.getDao().buscarPorCpfCnpj(cpfCnpj, tiposEntidade);
    }

    public List<Entidade> buscarListaPorCpfCnpj(String cpfCnpj) {
        return getDao().buscarListaPorCpfCnpj(cpfCnpj);
    }

    public Entidade buscarPorCpfCnpjAtivo(String cpfCnpj, TipoEntidade... tiposEntidade) {
        return this.getDao().buscarPorCpfCnpj(cpfCnpj, true, true, tiposEntidade);
    }

}
