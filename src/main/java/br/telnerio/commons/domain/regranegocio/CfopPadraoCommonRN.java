/*
 * Business rules for CfopPadrao: combo and grid setups, plus a text import that brings stored rows
 * in line with the file. importarArquivoCfops groups all stored CfopPadrao by codigo, then for
 * each non-blank line creates a row or renames the existing ones, removing each matched code from
 * the map. Codes still in the map at the end were not in the file and are marked inativo.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CfopPadraoCommonDAO;
import br.telnerio.commons.domain.pojo.CfopPadrao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CfopPadraoCommonRN extends AbstractRegraNegocio<CfopPadrao, CfopPadraoCommonDAO> {

    public CfopPadraoCommonRN() {
        super(new CfopPadraoCommonDAO());
    }

    public CfopPadraoCommonRN(CfopPadraoCommonDAO dao) {
        super(dao);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    @Override
    public GridControler<CfopPadraoCommonRN> getGridCombo(Sessao sessao) {
        List<ColunaSQL> lstColunas = new ArrayList<>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        return new GridControler<>(sessao, this, lstColunas);
    }

    @Override
    public GridControler<CfopPadraoCommonRN> getGrid(Sessao sessao) {
        List<ColunaSQL> lstColunas = new ArrayList<>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        return new GridControler<>(sessao, this, lstColunas);
    }

    public static CfopPadraoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CfopPadraoCommonRN.class);
    }

    public void importarArquivoCfops(Sessao sessao, InputStream arquivo) throws UnicoMensagemUsuarioException {
        // Several stored rows may share one codigo, so each code maps to a list; the stored rows
        // are read once, before any write.
        Map<Long, List<CfopPadrao>> cfopsMap = buscarLista().stream().collect(Collectors.groupingBy(CfopPadrao::getCodigo));
        List<String> linhas = Util.inputStream2List(arquivo);
        // Blank lines are dropped so they never reach split or Long.valueOf.
        linhas = linhas.stream().filter((s) -> {
            if (!Util.stringNullOrEmpty(s)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        for (String linha : linhas) {
            // Each line must split into at least two parts: the first, after Util.removerAcentos,
            // must parse as a Long code, and the trimmed second becomes the name; otherwise the
            // method throws.
            String[] split = linha.split(XorStringDecoderB.decryptWithFixedKey(""));
            Long codigo = Long.valueOf(Util.removerAcentos(split[0]));
            String nome = split[1].trim();
            List<CfopPadrao> cfopPadroes = cfopsMap.get(codigo);
            // A code with no stored rows becomes a new CfopPadrao with that code and name;
            // otherwise every stored row for it takes the new name.
            if (Util.listNullOrEmpty(cfopPadroes)) {
                CfopPadrao cfopPadrao = new CfopPadrao();
                cfopPadrao.setCodigo(codigo);
                cfopPadrao.setNome(nome);
                incluir(cfopPadrao, sessao);
            } else {
                for (CfopPadrao cfopPadrao : cfopPadroes) {
                    cfopPadrao.setNome(nome);
                    alterar(cfopPadrao, sessao);
                }
                // Removing the code marks it as present in the file, so its rows escape the
                // inactivation below.
                cfopsMap.remove(codigo);
            }
        }
        // Flattens what is left: every stored row whose code matched no line is set inativo and
        // saved. Rows renamed above keep their current inativo value, since only this step changes
        // it.
        List<CfopPadrao> inativos = cfopsMap.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
        for (CfopPadrao cfopPadrao : inativos) {
            cfopPadrao.setInativo(true);
            alterar(cfopPadrao, sessao);
        }
    }
}
