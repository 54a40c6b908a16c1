package Requisitos.Control.MenuFiscal;

import Requisitos.View.MenuFiscal.PafEcfRegistrosView;

import Sistema.Model.ProdutoPdv;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evdemex.dto.pdv.paf.RegistroPafRequest;

/**
 * Base for fiscal record exports filtered by date range and, for some layouts, by the products
 * listed in the form table.
 */
public abstract class AbstractRegistrosPafAcao extends ArquivosPafAcao<PafEcfRegistrosView> {

    protected AbstractRegistrosPafAcao(String titulo) {
        super(new PafEcfRegistrosView(titulo));
    }

    protected abstract File gerarArquivo(RegistroPafRequest request) throws UnicoMensagemUsuarioException;


    @Override
    protected File executarTarefa() throws UnicoMensagemUsuarioException {
        // Both dates are mandatory. The product table is required only when a layout other than
        // index 0 is selected; layout 0 sends whatever the table holds, possibly an empty list.
        if (getFormPanel().getTextDataInicial().getValor() == null) {
            throw new UnicoMensagemUsuarioException("COM1648", "Informe a data inicial");
        } else if (getFormPanel().getTextDataFinal().getValor() == null) {
            throw new UnicoMensagemUsuarioException("COM1649", "Informe a data final");
        } else if (getFormPanel().getComboLayout().getSelectedIndex() != 0) {
            if (getFormPanel().getTableModel().isEmpty()) {
                throw new UnicoMensagemUsuarioException("COM1650", "Adicione pelo menos um produto na tabela");
            }
        }

        // Product ids are widened to long because the request carries a List of Long; order
        // follows the table.
        List<Long> idProdutos = new ArrayList<>(getFormPanel().getTableModel().getProdutos().size());
        for (ProdutoPdv produto : getFormPanel().getTableModel().getProdutos()) {
            idProdutos.add((long) produto.getId());
        }

        RegistroPafRequest registroPafRequest = new RegistroPafRequest();
        registroPafRequest.setDataInicial(getFormPanel().getTextDataInicial().getValor());
        registroPafRequest.setDataFinal(getFormPanel().getTextDataFinal().getValor());
        registroPafRequest.setParam(EvdeMexSistema.getParametrosArquivoPaf());
        registroPafRequest.setIdProdutos(idProdutos);
        registroPafRequest.setSessao(getPC().getSessao());

        // Subclasses produce the file; the base class signs and announces it afterwards.
        return gerarArquivo(registroPafRequest);
    }
}
