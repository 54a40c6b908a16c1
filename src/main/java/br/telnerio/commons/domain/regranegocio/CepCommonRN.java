/*
 * Maintains postal code (CEP) records, reading them through the DAO and, when enabled, filling
 * them from BuscaCepApi before saving them. buscarPorCep reduces the input to digits, applies the
 * CEP mask and reads the DAO. If the filial property or the caller's flag asks for it and the
 * record is missing or not yet updated, it copies the service reply, resolves state and city
 * through EstadoCommonRN and CidadeCommonRN, and saves through the overridden gravar. That gravar
 * stores the CEP as digits and copies the city's IBGE code before the base class writes it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.cep.BuscaCepApi;
import br.telnerio.commons.core.util.cep.EnderecoCEP;
import br.telnerio.commons.domain.dao.CepCommonDAO;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CepCommonRN extends AbstractRegraNegocio<Cep, CepCommonDAO> {

    public CepCommonRN() {
        super(new CepCommonDAO());
    }

    public CepCommonRN(CepCommonDAO dao) {
        super(dao);
    }

    public Long maiorIdCadastrado() {
        return getDao().maiorIdCadastrado();
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of constructing a new one.
     */
    public static CepCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CepCommonRN.class);
    }

    /**
     * The text reaches the DAO unchanged, unlike buscarPorCep, which strips and masks it first, so
     * the caller must already pass the form the DAO is queried with.
     */
    public boolean existeCep(String cepTexto) {
        if (getDao().buscarPorCep(cepTexto) != null) return true;
        return false;
    }

    /**
     * Never calls the external service and never saves.
     */
    public Cep buscarSemVerificarCorreios(String cepTexto) {
        return getDao().buscarPorCep(cepTexto);
    }

    /**
     * With the flag false, the external lookup depends only on the session filial's property.
     */
    public Cep buscarPorCep(Sessao sessao, String numeroCep) throws UnicoMensagemUsuarioException {
        return buscarPorCep(sessao, numeroCep, false);
    }

    public Cep buscarPorCep(Sessao sessao, String numeroCep, boolean consultarCorreios) throws UnicoMensagemUsuarioException {
        // A null or digit-free input leaves the result null and skips every lookup.
        numeroCep = Util.apenasNumeros(numeroCep);
        Cep cep = null;

        if (!Util.stringNullOrEmpty(numeroCep)) {
            numeroCep = Util.formatarString(numeroCep, TipoMascara.CEP.getId());
            cep = getDao().buscarPorCep(numeroCep);

            // The service is consulted when the caller forces it, or when the session is non-null
            // and boolean property 242 of its filial is true; otherwise only the DAO result is
            // returned.
            if ((sessao != null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 242)) || consultarCorreios) {
                // Records already marked as updated are returned without calling the service.
                if (cep == null || !cep.isCepAtualizado()) {
                    EnderecoCEP enderecoCep = BuscaCepApi.getInstance().buscaEnderecoPorCep(numeroCep);

                    // A reply without a city counts as not found, so the DAO result, possibly
                    // null, is returned untouched.
                    if (enderecoCep != null && !Util.stringNullOrEmpty(enderecoCep.getCidade())) {
                        // Reusing the loaded entity keeps its id, so gravar later updates it
                        // instead of inserting.
                        if (cep == null) {
                            cep = new Cep();
                        }
                        cep.setCep(Util.apenasNumeros(numeroCep));
                        cep.setGravadoSistema(true);
                        cep.setEndereco(enderecoCep.getLogradouro());
                        cep.setBairro(enderecoCep.getBairro());
                        cep.setCidade(enderecoCep.getCidade());
                        cep.setEstado(enderecoCep.getUf());
                        cep.setCepAtualizado(true);

                        Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(enderecoCep.getUf());

                        // With an unknown state code the record keeps the service fields in memory
                        // but is returned unsaved.
                        if (estado != null) {
                            // City resolution falls through IBGE code, exact name, exact name
                            // without accents, partial name and accent-free name, each tried only
                            // while the previous one returned null.
                            Cidade cidade = CidadeCommonRN.getInstance().buscarPorCodigoIBGE(enderecoCep.getCodigoIBGE());

                            String nomeCidade = enderecoCep.getCidade();

                            // Extrai o nome da cidade entre os delimitadores, quando presentes
                            if (nomeCidade != null && nomeCidade.contains(XorStringDecoderB.decryptWithFixedKey("")) && nomeCidade.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                                // The start index is one past the first delimiter and the end
                                // excludes the second, and trim drops surrounding spaces.
                                nomeCidade = nomeCidade.substring(nomeCidade.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 1, nomeCidade.indexOf(XorStringDecoderB.decryptWithFixedKey(""))).trim();
                            }

                            if (cidade == null) {
                                cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(nomeCidade, estado.getId());
                            }
                            if (cidade == null) {
                                cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(Util.removerAcentos(nomeCidade), estado.getId());
                            }
                            if (cidade == null) {
                                cidade = CidadeCommonRN.getInstance().buscarPorNome(nomeCidade, estado.getId());
                            }
                            if (cidade == null) {
                                cidade = CidadeCommonRN.getInstance().buscarPorNomeSemAcento(nomeCidade, estado.getId());
                            }

                            // Cadastra a cidade quando não encontrada e o CEP possui código IBGE
                            if (cidade == null && !Util.intNullOuZero(estado.getCodigoIbge()) && !Util.stringNullOrEmpty(nomeCidade) && !Util.longNullOuZero(enderecoCep.getCodigoIBGE())) {
                                cidade = CidadeCommonRN.getInstance().cadastraNovaCidade(enderecoCep.getCodigoIBGE(), Util.removerAcentos(nomeCidade).toUpperCase(), estado.getId(), sessao);
                            }
                            // With no city the edited record is returned without being saved.
                            if (cidade != null) {
                                cep.setIdCidade(cidade.getId());
                                cep.setIdMunicipio(cidade.getCodigoIBGE());
                                // The service's city name is replaced by the registered name, and
                                // the state text by the Estado code.
                                cep.setCidade(cidade.getNome());
                                cep.setIdEstado(estado.getId());
                                cep.setEstado(estado.getCodigo());

                                int tipoOperacao = 0;

                                // Operation 0 is used when the record has no id (insert) and 1
                                // when it already has one.
                                if (cep.getId() == null) {
                                    tipoOperacao = 0;
                                } else {
                                    tipoOperacao = 1;
                                }

                                this.gravar(tipoOperacao, cep, sessao);
                            }
                        }
                    }
                }
            }
        }
        return cep;
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> listaColuna = new ArrayList<ColunaSQL>();
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));

        GridControler grid = new GridControler(sessao, this, listaColuna);
        // The grid shows selection checkboxes and loads its rows page by page.
        grid.setUsarCheckbox(true);
        grid.setPaginado(true);
        return grid;
    }

    @Override
    public Long gravar(int operacao, Cep cep, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Every save marks the record as system-recorded and keeps only the digits of the CEP, so
        // a masked eight-digit CEP is stored as its eight digits.
        cep.setGravadoSistema(true);
        cep.setCep(Util.apenasNumeros(cep.getCep()));

        // The municipality code is refreshed from the city found by id; when no city is found the
        // current value is kept.
        Cidade c = CidadeCommonRN.getInstance().buscarPorId(cep.getIdCidade());
        if (c != null) {
            cep.setIdMunicipio(c.getCodigoIBGE());
        }

        // The base class performs the write and returns its result.
        return super.gravar(operacao, cep, sessao);
    }
}
