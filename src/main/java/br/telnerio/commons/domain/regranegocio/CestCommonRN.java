/*
 * Business rules for Cest records: grid setup, lookup-or-create by code, import of a Jsoup-parsed
 * document into Cest rows, a map from listed codes to stored Cest built from the saved import
 * file, and a check of whether a tax code requires a CEST. Both parsing methods walk the same
 * shape: the selected chapter elements, every row after the first, and each row's cells, with the
 * digits of cell 1 taken as the code. importarCest writes Cest rows that buscaMapCests reads back
 * through buscarPorCodigo, so the map can only hold codes that are already stored.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CestCommonDAO;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;
import br.telnerio.commons.tools.regranegocio.ImportacaoArquivoRN;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.XorStringDecoderB;

public class CestCommonRN extends AbstractRegraNegocio<Cest, CestCommonDAO> {

    public CestCommonRN() {
        super(new CestCommonDAO());
    }

    public CestCommonRN(CestCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio; buscaMapCests also goes through it for
     * lookups instead of using this.
     */
    public static CestCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CestCommonRN.class);
    }

    @Override
    public GridControler<CestCommonRN> getGrid(Sessao sessao) {
        ArrayList<ColunaSQL> lstColunas = new ArrayList<ColunaSQL>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        GridControler<CestCommonRN> gridRetorno = new GridControler<>(sessao, this, lstColunas);
        gridRetorno.addOrdemDefault(new Ordem(""));
        return gridRetorno;
    }

    /**
     * Returns the stored Cest for the code, or stores a new one holding only the code; null or
     * empty input raises a user-facing exception before any lookup.
     */
    public Cest buscarPorCodigoECadastra(Sessao sessao, String cest) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(cest)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Cest cestBuscado = buscarPorCodigo(cest);

        if (cestBuscado == null) {
            cestBuscado = new Cest();
            cestBuscado.setCodigo(cest);
            // The id comes from incluir's return value, so the caller gets an entity that refers
            // to the new row.
            cestBuscado.setId(incluir(cestBuscado, sessao));
        }

        return cestBuscado;
    }

    public GridControler<CestCommonRN> getGridComponente(Sessao sessao) {
        ArrayList<ColunaSQL> lstColunas = new ArrayList<ColunaSQL>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        // Same three columns as getGrid; only the extra false argument passed to GridControler
        // differs.
        GridControler<CestCommonRN> gridRetorno = new GridControler<>(sessao, this, lstColunas, false);
        gridRetorno.addOrdemDefault(new Ordem(""));
        return gridRetorno;
    }

    /**
     * Parses the stream with Jsoup and upserts one Cest per distinct code: cell 1 (digits only) is
     * the code, cell 2 the NCM text, cell 3 the description. An IOException from parsing is
     * rethrown wrapped in UnicoException.
     */
    public void importarCest(Sessao sessao, InputStream arquivo) throws UnicoMensagemUsuarioException {
        Document doc;
        try {
            doc = Jsoup.parse(arquivo, "", "");
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // Shared across all chapters, so a code listed twice in the file is written once, with the
        // values from its first row.
        Set<String> cestsParaEvitarRepetir = new HashSet<>();
        Elements capitulos = doc.select(XorStringDecoderB.decryptWithFixedKey(""));
        for (Element capitulo : capitulos) {
            Elements linhasArquivo = capitulo.select(XorStringDecoderB.decryptWithFixedKey(""));
            for (int i = 1; i < linhasArquivo.size(); i++) { // Ignora a primeira linha

                Element linha = linhasArquivo.get(i);
                Elements dadosCelulas = linha.select(XorStringDecoderB.decryptWithFixedKey(""));
                // Rows with fewer than two cells give an empty code and are skipped by the check
                // below; rows that pass need cells 2 and 3 as well.
                String cest = (dadosCelulas.size() > 1 ? Util.apenasNumeros(dadosCelulas.get(1).text()) : "");
                if (!Util.stringNullOrEmpty(cest) && !cestsParaEvitarRepetir.contains(cest)) {
                    cestsParaEvitarRepetir.add(cest);
                    // Tratando e resolvendo a descrição do NCM
                    String ncm = dadosCelulas.get(2).text().trim();
                    // The trimmed NCM text loses two substrings and has its spaces replaced before
                    // it is stored as descricaoNcm.
                    ncm = ncm.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
                    ncm = ncm.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
                    ncm = ncm.replace(" ", XorStringDecoderB.decryptWithFixedKey(""));

                    String descricao = dadosCelulas.get(3).text();
                    // An existing row keeps its id and is updated; otherwise the new Cest has a
                    // null id, which selects incluir below.
                    Cest cestEntity = buscarPorCodigo(cest);
                    if (cestEntity == null) {
                        cestEntity = new Cest();
                        cestEntity.setCodigo(cest);
                    }
                    cestEntity.setDescricaoNcm(ncm);
                    cestEntity.setDescricao(descricao);
                    // Forced to false, so a code that was inactive is reactivated when it appears
                    // in the file again.
                    cestEntity.setInativo(false);
                    if (cestEntity.getId() == null) {
                        incluir(cestEntity, sessao);
                    } else {
                        alterar(cestEntity, sessao);
                    }
                }
            }
        }
    }

    /**
     * Busca os CEST a partir do arquivo que está na tabela Importacao Arquivo
     *
     * @param tratamento define como vai tratar os CESTs duplicados
     * @param descricoesExcluir descricoes que voce não quer que seja importada
     * @return o HashMap das CESTs
     * @throws UnicoMensagemUsuarioException
     */
    public HashMap<String, Cest> buscaMapCests(int tratamento, String descricoesExcluir) throws UnicoMensagemUsuarioException {
        // Each non-empty piece of descricoesExcluir becomes an exclusion text that adicionarCest
        // matches against the Cest description.
        List<String> listaDescricaoIgnorar = new ArrayList<>();
        if (!Util.stringNullOrEmpty(descricoesExcluir)) {
            String[] split = descricoesExcluir.split("");
            for (String descricoes : split) {
                if (!Util.stringNullOrEmpty(descricoes)) {
                    listaDescricaoIgnorar.add(descricoes);
                }
            }
        }
        HashMap<String, Cest> hashMap = new HashMap<>();;
        // Caches lookups per code, storing misses as null too; since get cannot tell a stored null
        // from an absent key, a code with no Cest is looked up again on every row that lists it.
        HashMap<String, Cest> cacheCests = new HashMap<>();
        // Filled only when tratamento is 0, with codes met more than once; they are removed from
        // the result after all rows are read.
        List<String> codigoReincidente = new ArrayList<>();
        ImportacaoArquivo importacaoArquivo = ImportacaoArquivoRN.getInstance().buscarImportacaoArquivoPorTipoArquivo(TipoArquivoRecursoExterno.CEST);
        // Without a stored CEST import file or its bytes there is nothing to parse, so a
        // user-facing exception is thrown.
        if (importacaoArquivo == null || importacaoArquivo.getArquivoByte() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Document doc;
        try {
            doc = Jsoup.parse(new ByteArrayInputStream(importacaoArquivo.getArquivoByte()), "", "");
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        Elements capitulos = doc.select(XorStringDecoderB.decryptWithFixedKey(""));
        for (Element cap : capitulos) {
            Elements linhasArquivo = cap.select(XorStringDecoderB.decryptWithFixedKey(""));
            for (int i = 1; i < linhasArquivo.size(); i++) { // Ignora a primeira linha

                Element linha = linhasArquivo.get(i);
                Elements dadosCelulas = linha.select(XorStringDecoderB.decryptWithFixedKey(""));
                String cod = (dadosCelulas.size() > 1 ? Util.apenasNumeros(dadosCelulas.get(1).text()) : "");
                if (!Util.stringNullOrEmpty(cod)) {
                    Cest cest = cacheCests.get(cod);
                    if (cest == null) {
                        cest = CestCommonRN.getInstance().buscarPorCodigo(cod);
                        cacheCests.put(cod, cest);
                    }
                    // Codes with no stored Cest contribute nothing to the map.
                    if (cest == null) {
                        continue;
                    }
                    // Here cell 2 is read as a space-separated list of codes; it is trimmed and
                    // stripped of two substrings before splitting.
                    String descCest = dadosCelulas.get(2).text().trim();
                    descCest = descCest.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
                    descCest = descCest.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
                    if (Util.stringNullOrEmpty(descCest)) {
                        continue;
                    }
                    // Atribui o CEST para o hashmap em todos os códigos desta forma na faixa numérica (ex: 14 a 19)
                    String[] exCode = descCest.split(" ");
                    for (int c = 0; c < exCode.length; c++) {
                        String cod2 = exCode[c];

                        // A range marker joins its neighbours: for 14 marker 19 the loop adds 15
                        // to 18, while 14 and 19 are added as plain numeric tokens. The marker
                        // must sit between two integer tokens, or the array access or
                        // Integer.valueOf throws. Range codes come from an int, so leading zeros
                        // drop: 0401 marker 0405 adds 402, 403 and 404, while the endpoints keep
                        // their text.
                        if (cod2.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                            // Faixa numérica
                            Integer ini = Integer.valueOf(exCode[c - 1]);
                            Integer fim = Integer.valueOf(exCode[c + 1]);
                            for (int y = ini + 1; y < fim; y++) {
                                String codeFaixa = y + "";
                                adicionarCest(hashMap, codigoReincidente, codeFaixa, cest, tratamento, listaDescricaoIgnorar);
                            }
                        } else if (Util.isApenasNumeros(cod2)) {
                            adicionarCest(hashMap, codigoReincidente, cod2, cest, tratamento, listaDescricaoIgnorar);
                        }
                    }
                }
            }
        }

        // Por ultimo, depois de adicionar a faixa numérica, vamos remover os códigos reincidentes
        for (String cod : codigoReincidente) {
            // Done after every row is read so a repeated code is dropped whichever occurrence came
            // first; with tratamento 0 a code listed in two rows is absent from the result, even
            // when both rows point to the same Cest.
            hashMap.remove(cod);
        }

        return hashMap;
    }

    /**
     * Adds one code under the rule chosen by tratamento: 0 records repeats for later removal, any
     * other value keeps the first Cest seen. Exclusion texts are trimmed and matched with
     * contains, so with a non-empty list the Cest description must be non-null.
     */
    private void adicionarCest(HashMap<String, Cest> hashMap, List<String> codigoReincidente, String codigo, Cest cest, int tratamento, List<String> listaDescricaoExcluir) {
        for (String descricao : listaDescricaoExcluir) {
            if (cest.getDescricao().contains(descricao.trim())) {
                return;
            }
        }
        if (tratamento == 0) {
            if (hashMap.containsKey(codigo)) {
                codigoReincidente.add(codigo);
            } else {
                hashMap.put(codigo, cest);
            }
        } else {
            // Se não existe, insere, se já existe, ignora
            if (!hashMap.containsKey(codigo)) {
                hashMap.put(codigo, cest);
            }
        }
    }

    /**
     * For a Simples Nacional branch the csosn is matched to CstSNICMS, otherwise the cst to
     * CstICMS; OUTROS requires a CEST only when valorBcSt is non-null and non-zero, other codes
     * when isIcmsSt or isIcmsStAnterior holds. An unknown code returns false.
     */
    public boolean isCstExigeCest(String cst, String csosn, Filial filial, BigDecimal valorBcSt) {
        if (filial.isSimplesNacional()) {
            CstSNICMS cstSnIcms;
            if ((cstSnIcms = EnumUtils.getPorId(CstSNICMS.class, csosn)) != null) {
                if (cstSnIcms.equals(CstSNICMS.OUTROS)) {
                    return !Util.bigDecimalNullOrZero(valorBcSt);
                }
                return cstSnIcms.isIcmsSt() || cstSnIcms.isIcmsStAnterior();
            }
        } else {
            // A CST longer than two characters loses its first character, so 060 is looked up as
            // 60; cst must be non-null on this branch, while csosn is read only on the other.
            if (cst.length() > 2) {
                cst = cst.substring(1);
            }
            CstICMS cstICMS;
            if ((cstICMS = EnumUtils.getPorId(CstICMS.class, cst)) != null) {
                if (cstICMS.equals(CstICMS.OUTROS)) {
                    return !Util.bigDecimalNullOrZero(valorBcSt);
                }
                return cstICMS.isIcmsSt() || cstICMS.isIcmsStAnterior();
            }
        }
        return false;
    }
}
